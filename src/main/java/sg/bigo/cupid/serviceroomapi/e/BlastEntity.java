/*
 * Adds a gift count and a softly held SVGA animation to the gift fields inherited from BaseEntity,
 * and toString prints the count with those fields.
 */
package sg.bigo.cupid.serviceroomapi.e;

import com.opensource.svgaplayer.SVGAVideoEntity;
import com.tencent.matrix.trace.core.AppMethodBeat;

import java.lang.ref.SoftReference;

public final class BlastEntity extends BaseEntity {
   public int giftCount;
   /**
    * The garbage collector may clear this reference, so get() can return null.
    */
   public SoftReference<SVGAVideoEntity> svgaRef;

   @Override
   public final String toString() {
      AppMethodBeat.i(46672);
      String result = "BlastEntity{, id=" + this.giftId + ", fromNickName='" + this.senderName + '\'' + ", fromUid=" + this.fromUid + ", toUid=" + this.toUid + ", giftName='" + this.giftName + '\'' + ", giftCount=" + this.giftCount + '}';
      AppMethodBeat.o(46672);
      return result;
   }
}
