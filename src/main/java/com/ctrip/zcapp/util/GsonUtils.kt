package com.ctrip.zcapp.util

import com.google.gson.Gson
import com.google.gson.GsonBuilder

import java.lang.reflect.Type

/**
 * @description：网络JOSN数据转换
 */
object GsonUtils {
    //build构造器，打开序列号null设置
    private val gson = GsonBuilder().serializeNulls().create()

    /**
     * 对象->JOSN字符串
     */
    fun <T> toJsonObj(obj: T): String = gson.toJson(obj)

    /**
     * 集合->JOSN字符串
     */
    fun <T> toJsonList(objCol: List<T>): String = gson.toJson(objCol)

    /**
     * JSON报文转 对象
     */
    fun <T> fromJson2Obj(jsonStr: String, clz: Class<T>): T = gson.fromJson(jsonStr, clz)

    /**
     * JSON报文转 List<T>
     */
    fun <T> fromJson2List(jsonStr: String, type: Type): List<T> = gson.fromJson(jsonStr, type)

}
