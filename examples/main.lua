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
gpgs.init(show("gpgs"))
gpgs.login(show("gpgs"))
gpgs.saveGame("slot1", "{\"level\":3}", "first save", function(event)
  show("gpgs")(event)
  gpgs.loadGame("slot1", show("gpgs"))
end)

-- com.pelvodor.googlereview and com.pelvodor.onesignal
require("com.pelvodor.googlereview").requestReview(show("googlereview"))
require("com.pelvodor.onesignal").init("example-app-id", show("onesignal"), "warn")
