package sg.bigo.cupid.provider

/**
 * One shared instance, created when this file's class is first loaded.
 */
val JSON: IJson = CommonActivityImpl()
