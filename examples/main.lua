-- One short example: a few calls of each plug-in, each event printed.
local function show(label)
  return function(event)
    local parts = {}
    for k, v in pairs(event) do
      if type(v) == "table" then
        for k2, v2 in pairs(v) do parts[#parts + 1] = k .. "." .. tostring(k2) .. "=" .. tostring(v2) end
      else
        parts[#parts + 1] = tostring(k) .. "=" .. tostring(v)
      end
    end
    table.sort(parts)
    print(label, table.concat(parts, " "))
  end
end

-- plugin.inputsdk
local inputsdk = require("plugin.inputsdk")
inputsdk.initialize()
local keys = inputsdk.getKeyEvents()
inputsdk.addMapping("jump", 1, { keys.KEYCODE_SPACE }, {})
inputsdk.addMappingGroup("move", { "jump" })
inputsdk.bindMappings()
print("inputsdk", "hasMapping(jump)", inputsdk.hasMapping("jump"), "hasMappingGroup(move)", inputsdk.hasMappingGroup("move"))

-- com.pelvodor.gpgs
local gpgs = require("com.pelvodor.gpgs")
gpgs.init(function(event)
  show("gpgs")(event)
  -- The runtime has started by the time events arrive, so the sign-in screen can open now.
  require("plugin.vk").login(function() print("vk", "logged in as", require("plugin.vk").getUserId()) end)
end)
gpgs.login(show("gpgs"))
gpgs.saveGame("slot1", "{\"level\":3}", "first save", function(event)
  show("gpgs")(event)
  gpgs.loadGame("slot1", show("gpgs"))
end)

-- com.pelvodor.googlereview and com.pelvodor.onesignal
require("com.pelvodor.googlereview").requestReview(show("googlereview"))
require("com.pelvodor.onesignal").init("example-app-id", show("onesignal"), "warn")

-- plugin.firebaseRemoteConfig (its source is the file that the setting firebase.remoteConfig.source names)
local rc = require("plugin.firebaseRemoteConfig")
rc.init(0, show("firebaseRemoteConfig update"))
rc.setDefaults({ greeting = "hi", level = 5 })
print("firebaseRemoteConfig", "greeting before fetch", rc.getString("greeting"))
rc.fetchAndActivate(function(event)
  show("firebaseRemoteConfig fetch")(event)
  print("firebaseRemoteConfig", "greeting", rc.getString("greeting"), "level", rc.getLong("level"))
end)

-- plugin.vk (login is in the gpgs init listener above)
local vk = require("plugin.vk")
vk.init("123", { "friends" })
print("vk", "isLoggedIn", vk.isLoggedIn(), "userId", vk.getUserId())

-- plugin.myTracker
require("plugin.myTracker").trackPurchaseGoogleEvent([[{"skuDetails":"{\"productId\":\"gems_100\",\"price\":\"99 RUB\"}",]]
  .. [["receipt":"{\"orderId\":\"GPA.1\",\"productId\":\"gems_100\",\"quantity\":1}","signature":"sig"}]])
print("myTracker", "google purchase tracked")

-- com.pelvodor.yookassa (the payment screen answers unpaid)
local kassa = require("com.pelvodor.yookassa")
kassa.init({ shopId = "1001", clientApplicationKey = "test-key", authCenterClientId = "client" })
kassa.getPaymentToken({ price = "199.00", currency = "RUB", title = "Gems", subtitle = "100 gems", customerId = "c1" },
  show("com.pelvodor.yookassa"))

-- plugin.yookassa (unpaid at tokenizing: "Token canceled")
local yk = require("plugin.yookassa")
yk.init("api-key", "1001", "sdk-key", "client", "1", "customer")
print("plugin.yookassa", "responseCodes", yk.responseCodes().EVENT_TYPE_TOKEN_CANCELED)
yk.startPayment("RUB", "199.00", "Gems", "100 gems", "Gem pack", "1", "player@example.test", show("plugin.yookassa"))
