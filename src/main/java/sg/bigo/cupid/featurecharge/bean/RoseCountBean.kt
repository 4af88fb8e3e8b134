package sg.bigo.cupid.featurecharge.bean

/** What a rose package holds, read from its product content ({"count": roses}). */
class RoseCountBean {
    var count: Long = 0
}
