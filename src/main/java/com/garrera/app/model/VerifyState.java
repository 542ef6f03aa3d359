/*
 * Serializable identity-verification state: the verified flag and name, whether a new submission
 * is allowed and why not, the latest submission with its file and liveness results, past
 * submissions, and the requirements a submission must meet.
 */
package com.garrera.app.model;

import java.io.Serializable;
import java.util.List;

public class VerifyState implements Serializable {
    public boolean verified;
    public String realName;
    public long verifyTime;
    public boolean canSubmit;
    public String blockReason;
    public Latest latest;        // 最近一单
    public List<History> history;
    public Req requirements;

    public static class Latest implements Serializable {
        public int age;
        public String birth;
        public String device;
        public Files files;
        public String gender;
        public String id;
        public String idNoMasked;
        public Liveness liveness;
        public String realName;
        public String remark;
        public long reviewedAt;
        public String reviewer;
        public String status;
        public String statusText;
        public long ts;
    }

    public static class Liveness implements Serializable {
        public String action;
        public String actionText;
        public int frames;
        public boolean passed;
        public int score;
    }

    /**
     * One flag per uploaded image, matching the needFace, needIdBack and needIdFront flags in Req.
     */
    public static class Files implements Serializable {
        public boolean face, idBack, idFront;
    }

    public static class History implements Serializable {
        public String id;
        public String remark;
        public String status;
        public String statusText;
        public long ts;
    }

    /**
     * Minimum age, which images are required and the allowed liveness actions, for comparison with
     * Latest.age, Latest.files and Liveness.action.
     */
    public static class Req implements Serializable {
        public int minAge;
        public boolean needFace, needIdBack, needIdFront;
        public List<String> livenessActions;
    }
}
