package sg.bigo.cupid.servicedbapi.entity;

/**
 * The values a friend request row keeps. Type: 1 for a request the user sent, 2 for one the user
 * received (the queries of type 2 are the received ones). Status: a sent request is pending, a
 * received one awaits the user's answer (1, the status the pending-by-uid query looks for); either
 * ends accepted or rejected, and an unanswered one is shown expired after a while.
 */
public final class FriendRequestFlags {
    private FriendRequestFlags() {
    }

    public static final class Status {
        private Status() {
        }

        public static int typeIncoming() {
            return 1;
        }

        public static int typeOutgoing() {
            return 2;
        }

        public static int statusPending() {
            return 0;
        }

        public static int statusAwaiting() {
            return 1;
        }

        public static int statusAccepted() {
            return 2;
        }

        public static int statusRejected() {
            return 3;
        }

        public static int statusExpired() {
            return 4;
        }
    }
}
