/*
 * Picks the release or test H5 static host from EnvConfig.isReleaseBuild().
 */
package sg.bigo.cupid.env

class BigoWebEnv{

    companion object{

        fun getH5Host():String{
            return if(EnvConfig.isReleaseBuild()) "https://h5-static.webapp.example" else  "https://test-h5-static.webapp.example"
        }
    }
}
