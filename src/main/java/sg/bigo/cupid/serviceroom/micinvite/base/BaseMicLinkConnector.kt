package sg.bigo.cupid.serviceroom.micinvite.base

/**
 * One mic-link transaction a pool keeps, by its session id (the inviter's and the invited side's
 * jobs).
 */
open class BaseMicLinkConnector(val sessId: Int)
