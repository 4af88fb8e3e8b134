/*
 * Stand-in for the app's servers (stubs/): the payment service. It hands each user a recharge token
 * and answers the payment calls that carry it: the rose packages the operators put on sale, and an
 * order for one of them (the order string the pay SDK takes, naming the package and its price).
 * No order is ever paid here: a user's rose balance is what the operators set, less what they paid
 * (pay: each payment pushes the payer their new balance under a transaction id that grows with each
 * one), and a call with another user's or an unknown token is refused by the payment API (its code
 * 403), as is an order for a package not on sale (404).
 */
package sg.bigo.standin;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import sg.bigo.cupid.servicecharge.protocol.PCS_PurchaseUniversalAck;
import sg.bigo.cupid.servicecharge.protocol.PCS_RechargeTokenAck;
import sg.bigo.cupid.servicecharge.protocol.PVirtualCurrencyBalanceReq;
import sg.bigo.cupid.servicecharge.protocol.PVirtualCurrencyBalanceRes;
import sg.bigo.cupid.servicecharge.protocol.PVirtualCurrencyUpdateNotify;
import sg.bigo.cupid.servicecharge.protocol.PurchaseUniversalReq;
import sg.bigo.cupid.servicecharge.protocol.RechargeTokenRequest;
import sg.bigo.cupid.servicechargeapi.bean.ChargeRoseListItem;
import sg.bigo.svcapi.IProtocol;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.ProtoHelper;

public final class ChargeRequestHandler implements ServerSession.RequestHandler {
    private static final int ROSES = 17;

    private final Gson gson = new Gson();
    private final Map<String, ChargeRoseListItem> packages = new LinkedHashMap<>();
    private final Map<String, Long> tokens = new HashMap<>();
    private final Map<Long, Long> roses = new HashMap<>();
    private final List<String> orders = new ArrayList<>();
    private long transactions;

    /** Puts a rose package on sale. */
    public synchronized void sell(ChargeRoseListItem item) {
        packages.put(item.getItemId(), item);
    }

    /** Sets a user's rose balance. */
    public synchronized void setRoses(long uid, long balance) {
        roses.put(uid, balance);
    }

    /** A user's rose balance (none: 0). */
    public synchronized long roses(long uid) {
        Long balance = roses.get(uid);
        return balance == null ? 0 : balance;
    }

    /** Takes roses from the payer's balance and pushes the payer the new balance. */
    public synchronized void pay(ServerSession payer, long cost) {
        roses.put(payer.uid(), roses(payer.uid()) - cost);
        PVirtualCurrencyUpdateNotify notify = new PVirtualCurrencyUpdateNotify();
        notify.setVmType(ROSES);
        notify.setBalance(roses(payer.uid()));
        notify.setTransId(++transactions);
        payer.send(ProtoHelper.protoToByteBuffer(notify.uri(), notify));
    }

    /** The orders made so far, as the order strings handed out. */
    public synchronized List<String> orders() {
        return new ArrayList<>(orders);
    }

    private JsonObject answer(long uid, PurchaseUniversalReq req) {
        JsonObject out = new JsonObject();
        Long owner = tokens.get(req.getToken());
        if (owner == null || owner != uid) {
            out.addProperty("resCode", 403);
            return out;
        }
        if ("purchase/app/sets".equals(req.getPath())) {
            out.addProperty("resCode", 0);
            out.add("list", gson.toJsonTree(new ArrayList<>(packages.values())));
            return out;
        }
        if ("CreateOrder".equals(req.getPath())) {
            JsonObject body = gson.fromJson(req.getBody(), JsonObject.class);
            ChargeRoseListItem item = body == null || !body.has("itemId") ? null : packages.get(body.get("itemId").getAsString());
            if (item == null) {
                out.addProperty("resCode", 404);
                return out;
            }
            String order = "out_trade_no=" + (orders.size() + 1) + "&buyer=" + uid + "&pay_type="
                    + body.get("payType").getAsString() + "&subject=" + item.getItemName() + "&total_amount=" + item.getPrice();
            orders.add(order);
            out.addProperty("resCode", 0);
            out.addProperty("orderInfo", order);
            return out;
        }
        out.addProperty("resCode", 404);
        return out;
    }

    @Override
    public synchronized boolean handle(ServerSession from, ByteBuffer packet) {
        int uri = ProtoHelper.peekUri(packet);
        ProtoHelper.skipHeader(packet);
        IProtocol res;
        try {
            if (uri == RechargeTokenRequest.URI) {
                RechargeTokenRequest req = new RechargeTokenRequest();
                req.unmarshall(packet);
                PCS_RechargeTokenAck ack = new PCS_RechargeTokenAck();
                ack.setSeqId(req.getSeqId());
                ack.setToken("recharge-" + from.uid() + "-" + (tokens.size() + 1));
                tokens.put(ack.getToken(), from.uid());
                res = ack;
            } else if (uri == PurchaseUniversalReq.URI) {
                PurchaseUniversalReq req = new PurchaseUniversalReq();
                req.unmarshall(packet);
                PCS_PurchaseUniversalAck ack = new PCS_PurchaseUniversalAck();
                ack.seqId = req.seqId;
                ack.data = answer(from.uid(), req).toString();
                res = ack;
            } else if (uri == PVirtualCurrencyBalanceReq.URI) {
                PVirtualCurrencyBalanceReq req = new PVirtualCurrencyBalanceReq();
                req.unmarshall(packet);
                PVirtualCurrencyBalanceRes ack = new PVirtualCurrencyBalanceRes();
                ack.setSeqId(req.getSeqId());
                ack.setVmType(req.getVmType());
                Long balance = roses.get(req.getUid());
                ack.setBalance(req.getVmType() == ROSES && balance != null ? balance : 0);
                res = ack;
            } else {
                return false;
            }
        } catch (InvalidProtocolData e) {
            return false;
        }
        from.send(ProtoHelper.protoToByteBuffer(res.uri(), res));
        return true;
    }
}
