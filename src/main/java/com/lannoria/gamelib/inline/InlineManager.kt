/*
 * Switches the app between a host game activity and an inline game activity when given a JSON
 * command. Each switch caches the current PlatEX engine in a static map, with slot 0 for the host
 * and slot 1 for the inline game. It then flushes pay report events, launches the target, and
 * sends event 2901 to the engine cached in the other slot, if there is one.
 */
package com.lannoria.gamelib.inline

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.Log
import com.lannoria.gamelib.GameEngine
import com.lannoria.gamelib.PlatEX
import com.lannoria.gamelib.basic.DevDefine
import com.lannoria.report.PayReportManager
import com.melrevo.utils.AndroidUtils
import org.json.JSONObject

class InlineManager {

    companion object {

        private const val TAG = "InlineManager"

        /**
         * 游戏引擎
         */
        private val gameEngines: MutableMap<Int, GameEngine> = mutableMapOf()

        /**
         * 修改 内嵌游戏 或者 主游戏
         * @param params {"game":0} 0=主游戏 1=内嵌游戏
         */
        @JvmStatic
        fun switchGame(context: Context, params: String) {
            // optInt gives 0 for a missing key, so {} shows the host game; any value other than 0
            // or 1 does nothing.
            val jsonObject = JSONObject(params)
            when (jsonObject.optInt("game")) {
                0 -> switchHostGame(context)
                1 -> switchSubGame(context)
            }
        }

        /**
         * 显示主游戏
         */
        private fun switchHostGame(context: Context) {
            val intent = Intent()
            intent.setClassName(context.packageName, "com.lannoria.basic.JsGameActivity")
            intent.putExtra("return_host", true)
            flushEvent()

            // Caches the leaving inline engine before its activity is finished.
            gameEngines[1] = PlatEX.sGameEngine // 缓存当前游戏
            // The context must be an Activity, because it is cast and finished after this launch.
            context.startActivity(intent)
            (context as Activity).finish()

            // 通知另一个游戏引擎切换事件
            gameEngines[0]?.engineOnEvent(2901, "")
        }

        /**
         * 显示内嵌游戏
         */
        private fun switchSubGame(context: Context) {
            gameEngines[0] = PlatEX.sGameEngine // 缓存当前游戏

            val intent = Intent()
            intent.putExtra("user_json", DevDefine.sUserJson)
            intent.setClassName(AndroidUtils.getPackageName(context), getInlineClassName())

            try {
                // With no matching activity it only logs: no flush, launch or notification
                // happens, though slot 0 has already been set above.
                if (intent.resolveActivity(context.packageManager) != null) {
                    flushEvent()
                    context.startActivity(intent)

                    // 通知另一个游戏引擎切换事件
                    gameEngines[1]?.engineOnEvent(2901, "")
                }else{
                    Log.e(TAG, "不存在内嵌游戏Activity 启动失败")
                }
            }catch (ex: Exception){
                ex.printStackTrace()
                Log.e(TAG, "不存在内嵌游戏Activity 启动失败")
            }
        }

        private fun flushEvent() {
            PayReportManager.getInstance().reportFlushPayEvent()
        }

        /**
         * 内嵌游戏 Activity类名
         */
        private fun getInlineClassName(): String {
            return try {
                // Only checks that this class can be loaded; the fallback name is used without any
                // check.
                Class.forName("com.lannoria.basic.IncludeJsGameActivity")
                "com.lannoria.basic.IncludeJsGameActivity"
            } catch (ex: Exception) {
                ex.printStackTrace()
                "com.lannoria.basic.IncludeGameActivity"
            }
        }
    }
}
