package sg.bigo.cupid.servicecontactinfo.improveinfo

/** What the user did that asks whether to guide them to complete their profile (CompleteInfoReq). */
enum class EOperateType(val type: Int) {
    OP_CLICK_LIKE(1),
    OP_ENTER_OTHERS_INFO_PAGE(2),
    OP_APPLY_MIC(3),
    OP_FIRST_VISITOR(4)
}
