package sg.bigo.cupid.servicefriend.visitor

/** The visitors of the user's profile, and the visits the user makes. */
interface IVisitor {
    /** A page of the latest visitors, their total count and the result code. */
    fun pullVisitorList(pageSize: Int, pageNbr: Int, isSetRead: Boolean, callback: (List<VisitorInfo>, Int, Int) -> Unit)

    /** Records a visit to each of the users; the callback gets the result code. */
    fun addVisitorSession(list: MutableList<Long>, isFake: Boolean, callback: (Int) -> Unit)
}
