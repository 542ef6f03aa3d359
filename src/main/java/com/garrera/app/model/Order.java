/*
 * Serializable order record covering status, pricing, locations, the two parties, negotiations,
 * disputes, reviews and a timeline, with nested types for those parts. Boxed Double and Long
 * fields can be null, and the helper methods treat null as absent, while primitive fields default
 * to zero. The static label maps a status code to display text, and the instance helpers derive
 * negotiation, dispute, bidding and ownership state from the fields.
 */
package com.garrera.app.model;

import java.io.Serializable;
import java.util.List;

public class Order implements Serializable {
    public int acceptCount;       // 已接人数
    public long acceptedAt;
    public Publisher accepter;
    public long ageSeconds;       // 距发布已走时间
    public boolean appoint;
    public String appointTag;
    /**
     * Boxed so that null can mean no auto-confirm time is set, as opposed to 0.
     */
    public Long autoConfirmAt;    // 待确认自动确认时刻
    public int bidCount;
    public List<Bid> bids;        // 竞价单出价列表
    public Negotiation cancelRequest;
    public int cat1Id;
    public String cat1Name;
    public int cat2Id;
    public String cat2Name;
    public String city;
    public long confirmedAt;
    public String contact;
    public String date;
    public String desc;
    /**
     * Null means no distance is known. Callers must check for null before unboxing.
     */
    public Double destDistanceKm;
    public String destTitle;
    /**
     * Read together with disputeResolvedAt by inDispute. A null or 0 value means no dispute was
     * raised.
     */
    public Long disputeAt;        // 争议发起时刻
    public Long disputeResolvedAt;
    public String disputeTicketId;
    public Double distanceKm;
    public long doneAt;
    public long doneRequestAt;    // 师傅提交完工时刻
    public String endTime;
    public Double extraPaid;      // 超额费已追缴金额
    public long extraPaidAt;
    public Double fee;
    public Double feeEstimate;
    public Double highestBid;     // 当前最高出价
    public int hot;
    public String id;
    public List<String> images;
    public List<Tag> incentiveTags;
    public boolean isHot, isNew, isNear, isSkillMatch;
    public double lat;
    public double lat2;           // 目的地纬度
    public double lng;
    public double lng2;           // 目的地经度
    public String location;
    public MyReview myReview;     // 我（发单方）对该单的评价
    public Double netEstimate;
    public long paidAt;           // 支付时刻
    public String payMethod;
    public String peakTag;        // 峰时加价标签
    public List<String> pickupPhotos;
    public String placeAddr;
    public String placeTitle;
    public List<PriceChange> priceChanges;
    /**
     * Compared with "bidding" by isBidding. This field is separate from status, which also has a
     * "bidding" value.
     */
    public String pricingMode;
    public Publisher publisher;
    public Negotiation releaseRequest;
    public Double reward;
    public String riskLevel;
    public String routeTag;       // 越界加价标签
    public String serviceCode;
    public String serviceDueText;
    public Double settlement;
    public String startTime;
    public String status;
    public Double surgeFee;
    public List<String> tags;
    public List<TimelineItem> timeline;
    public String title;
    public String toLocation;
    public long ts;
    public int views;

    /**
     * Known codes map to Chinese display text and null gives "". Any other code is returned
     * unchanged, so a new status such as "refunding" is shown raw instead of failing.
     */
    public static String label(String status) {
        if (status == null) return "";
        switch (status) {
            case "bidding": return "竞价中";
            case "open": return "待接单";
            case "unpaid": return "待支付";
            case "doing": return "服务进行中";
            case "reviewing": return "平台审核中";
            case "confirming": return "待你确认完成";
            case "done": return "已完成";
            case "cancelled": return "已取消";
            case "closed": return "已关闭";
            default: return status;
        }
    }

    /**
     * True only when a release or cancel request exists with status exactly "pending". A null
     * request, or one with a status such as "rejected", counts as none.
     */
    public boolean hasPendingNegotiation() {
        return (releaseRequest != null && "pending".equals(releaseRequest.status))
                || (cancelRequest != null && "pending".equals(cancelRequest.status));
    }

    public boolean inDispute() {
        // The null check runs before unboxing, so a missing disputeAt yields false instead of
        // throwing. Example: disputeAt=1000 with disputeResolvedAt null gives true, while
        // disputeResolvedAt=2000 gives false.
        return disputeAt != null && disputeAt > 0 && (disputeResolvedAt == null || disputeResolvedAt == 0);
    }

    public boolean isBidding() { return "bidding".equals(pricingMode); }

    public boolean isMine(String openid) {
        // openid must be non-null because equals is called on it. A null publisher or a null
        // publisher.openid gives false.
        return publisher != null && openid.equals(publisher.openid);
    }

    // ============ 内嵌模型 ============

    public static class Actor implements Serializable {
        public String id;
        public String nick;
        public String role;
    }

    public static class MyReview implements Serializable {
        public String content;
        public int rating;
        public List<String> tags;
        public long ts;
    }

    /**
     * A release or cancel request. Its status is the value hasPendingNegotiation compares with
     * "pending", and responses hold the replies.
     */
    public static class Negotiation implements Serializable {
        public String status;
        public String reason;
        public String detail;
        public Double refundAmount;    // 退款金额
        public Actor by;
        public long at;
        public List<NegoResponse> responses;
        public Long escalatedAt;
    }

    public static class NegoResponse implements Serializable {
        public String action;
        public Actor by;
        public String note;
        public long ts;
        public boolean byAdmin;
    }

    public static class PriceChange implements Serializable {
        public String method;
        public double amount;
        public long ts;
        public double from;            // 旧价
        public double to;              // 新价
    }

    public static class Publisher implements Serializable {
        public String avatarColor;
        public int credit;
        public String nick;
        public String openid;

        public Publisher() {
        }

        /**
         * Fills the four fields in the order the constructor lists them, which differs from their
         * declaration order.
         */
        public Publisher(String openid, String nick, String avatarColor, int credit) {
            this.openid = openid;
            this.nick = nick;
            this.avatarColor = avatarColor;
            this.credit = credit;
        }
    }

    public static class Tag implements Serializable {
        public Double amount;
        public String id;
        public String kind;
        public String tag;
        public String title;
    }

    public static class TimelineItem implements Serializable {
        public Actor by;
        public String text;
        public long ts;
        public String type;
    }
}
