package plugin.yookassa

import com.naef.jnlua.LuaState
import com.naef.jnlua.NamedJavaFunction

/**
 * Функция Lua, возвращающая объект ResponseCodes с кодами ответов платежного модуля.
 */
class GetResponseCodes : NamedJavaFunction {

    override fun getName(): String {
        return "responseCodes"
    }

    override fun invoke(luaState: LuaState): Int {
        luaState.pushJavaObject(ResponseCodes)
        //Result with only one value which is the object.
        return 1
    }

}
