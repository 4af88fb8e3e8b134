/*
 * Holds the remote urls of the match-game SVGA animations, each under a key constant declared
 * alongside; the map is mutable, so code holding it can replace or add urls at runtime.
 */
package sg.bigo.cupid.download.sgva

class SvgaUrlInfo {

    companion object {
        val KEY_MATCH_GAME_HAND_ANIM = "key_match_game_hand_anim"
        val KEY_MATCH_GAME_MATCH_ANIM = "key_match_game_match_anim"
        val KEY_MATCH_GAME_HAND_ALL_BD_ANIM = "key_match_game_hand_all_bd_anim"

        val matchGameSvgaUrls: MutableMap<String, String> = mutableMapOf(
            KEY_MATCH_GAME_HAND_ALL_BD_ANIM to "https://static.app-host.example/ktv/1c1/12nV0C.svga",
            KEY_MATCH_GAME_HAND_ANIM to "https://static.app-host.example/ktv/1c1/2DhUcF.svga",
            KEY_MATCH_GAME_MATCH_ANIM to "https://static.app-host.example/ktv/1c1/2Z3qyH.svga"
        )
    }
}
