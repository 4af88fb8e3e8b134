package sg.bigo.cupid.serviceroom.roomoperate.toast

/**
 * 进房结果的Toast
 */
interface IJoinRoomToaster
