/*
 * Extends BaseEntity with three combo fields, batch, continueCount and comboFlag, and toString
 * prints them with the inherited gift, user and URL fields.
 */
package sg.bigo.cupid.serviceroomapi.e;

import com.tencent.matrix.trace.core.AppMethodBeat;

public final class ComboEntity extends BaseEntity {
   public int batch;
   public String comboFlag;
   public int continueCount;

   @Override
   public final String toString() {
      AppMethodBeat.i(46673);
      // String fields are quoted, and a null one prints as 'null'.
      String result = "ComboEntity{batch=" + this.batch + ", continueCount=" + this.continueCount + ", comboFlag='" + this.comboFlag + '\'' + ", id=" + this.giftId + ", fromUid=" + this.fromUid + ", toUid=" + this.toUid + ", senderAvatar='" + this.senderAvatar + '\'' + ", senderName='" + this.senderName + '\'' + ", receiverName='" + this.receiverName + '\'' + ", giftName='" + this.giftName + '\'' + ", svgaUrl='" + this.svgaUrl + '\'' + ", imgUrl='" + this.imgUrl + '\'' + '}';
      AppMethodBeat.o(46673);
      return result;
   }
}
