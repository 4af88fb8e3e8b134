/*
 * Carries the receipt time, serialized under the key receivedTimeStamp.
 */
package sg.bigo.cupid.servicepush;

import com.google.gson.annotations.SerializedName;

public class PushMessageBase {
    @SerializedName("receivedTimeStamp")
    public long receivedTimeStamp;
}
