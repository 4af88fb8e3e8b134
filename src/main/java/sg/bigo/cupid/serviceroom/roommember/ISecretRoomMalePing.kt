package sg.bigo.cupid.serviceroom.roommember

/**
 * 私密房麦上男嘉宾的心跳
 */
interface ISecretRoomMalePing
