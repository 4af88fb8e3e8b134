package sg.bigo.cupid.serviceroomapi.e;

/**
 * What a gift shown in the room carries, whichever way it is shown (blast or combo).
 */
public abstract class BaseEntity {
   public int giftId;
   public long roomId;
   public long fromUid;
   public long toUid;
   public String senderAvatar;
   public String senderName;
   public String receiverName;
   public String giftName;
   public String svgaUrl;
   public String imgUrl;
}
