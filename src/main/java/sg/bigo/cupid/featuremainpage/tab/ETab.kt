package sg.bigo.cupid.featuremainpage.tab

/** The main page's tabs. */
enum class ETab {
    Recommend,
    Date,
    LikeeLite,
    Chat,
    ME
}
