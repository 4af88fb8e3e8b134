/*
 * Declares only an empty class with an empty companion object.
 */
package sg.bigo.cupid.featuresetting.pref

/**
 * 个人设置变量
 */
class SettingPref {

    companion object

}
