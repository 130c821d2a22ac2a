/*
 * Lua `init` stores six positional arguments in the RetrofitClient singleton: API key, shop ID,
 * SDK key, client ID, VAT code and customer ID, in that order. It returns nothing to Lua.
 */
package plugin.yookassa;

import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

import plugin.yookassa.retrofit.RetrofitClient;

public class Init implements NamedJavaFunction {

    @Override
    public String getName() {
        return "init";
    }

    @Override
    public int invoke(LuaState L) {
        // `toString` yields null for a missing or nil argument, so any omitted value is stored as
        // null.
        RetrofitClient.INSTANCE.setApiKey(L.toString(1));
        RetrofitClient.INSTANCE.setShopId(L.toString(2));
        RetrofitClient.INSTANCE.setSdkKey(L.toString(3));
        RetrofitClient.INSTANCE.setClientId(L.toString(4));
        RetrofitClient.INSTANCE.setVatCode(L.toString(5));
        RetrofitClient.INSTANCE.setCustomerId(L.toString(6));
        return 0;
    }
}
