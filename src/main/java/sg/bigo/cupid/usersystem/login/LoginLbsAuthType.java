package sg.bigo.cupid.usersystem.login;

/**
 * How LoginManagerImpl logs in through the lbs: a third-party account (OAUTH), a phone and its pin
 * code (PIN_CODE), or the uid and cookie of an earlier login (COOKIE).
 */
public enum LoginLbsAuthType {
    OAUTH,
    PIN_CODE,
    COOKIE
}
