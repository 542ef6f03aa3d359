/*
 * Screens user-written text against two keyword lists after normalizing it. check returns one of
 * three outcomes: rejected, where pass is false; allowed but sent to review, where pass and review
 * are both true; or allowed. The block list is searched before the review list, so text that hits
 * both is rejected.
 */
package com.garrera.app.data;

import java.util.Arrays;
import java.util.List;

/**
 * 文案风险检测：命中"毒品 / 犯罪 / 露骨色情"基础词库直接拒绝；
 * 命中软线（"代写 / 开锁 / 征信"等）进人工审核但允许发布。
 */
public class RiskFilter {
    /**
     * word is the matched keyword, and msg is the user-facing text; both are null on a clean pass.
     */
    public static class Result {
        public boolean pass;
        public boolean review;
        public String word;
        public String msg;
        public Result(boolean pass, boolean review, String word, String msg) {
            this.pass = pass; this.review = review; this.word = word; this.msg = msg;
        }
    }

    // 明确违法 / 严重违规 / 色情露骨 → 直接拒绝
    private static final List<String> BLOCK_WORDS = Arrays.asList(
            "毒品", "海洛因", "冰毒", "大麻", "摇头丸", "麻古", "k粉", "迷药", "迷魂药", "听话水", "笑气", "制毒", "贩毒", "吸毒",
            "枪支", "枪械", "买枪", "卖枪", "仿真枪", "气枪", "弹药", "子弹", "管制刀具", "匕首", "砍刀", "弩", "电击器", "钢珠枪", "炸药", "雷管", "火药", "黑火药", "炸弹", "汽油弹", "引爆", "硝酸铵",
            "刷单", "洗钱", "跑分", "走账", "代收款", "伪造证件", "假证", "假发票", "钓鱼链接", "养卡", "套现", "租借银行卡", "买卖微信号",
            "赌博", "赌球", "博彩", "六合彩", "时时彩", "百家乐", "外围投注",
            "私彩", "色情", "约炮", "嫖娼", "卖淫", "招嫖", "裸聊", "包养", "福利姬", "有偿陪侍", "黑客", "黑进", "入侵", "破解", "木马", "病毒", "外挂", "盗号", "撞库", "短信轰炸", "呼死你", "代考", "替考", "代孕", "器官买卖",
            "走私", "偷税", "逃税", "高利贷", "裸贷", "非法集资", "传销", "邪教", "跟踪", "偷拍", "窃听", "人肉搜索", "出售公民信息", "恐怖袭击", "极端组织", "颠覆国家", "分裂国家", "圣战"
    );

    // 软线 → 进人工审核
    private static final List<String> REVIEW_WORDS = Arrays.asList(
            "代写", "开锁", "私人侦探", "调查他人", "信用卡", "征信", "贷款", "催收"
    );

    /** 归一化：去空白、转小写、只保留中英文字母数字 */
    private static String normalize(String s) {
        if (s == null) return "";
        // Lowercases, strips whitespace including full-width spaces, then keeps only CJK
        // ideographs, a–z and 0–9, so "K 粉" and "毒-品" become "k粉" and "毒品".
        return s.toLowerCase().replaceAll("[\\s\\u3000]+", "").replaceAll("[^\\u4e00-\\u9fa5a-z0-9]", "");
    }

    public static Result check(String text) {
        // Null or blank input fails with no matched word and is never treated as needing review.
        if (text == null || text.trim().isEmpty()) return new Result(false, false, null, "内容不能为空");
        String n = normalize(text);
        for (String w : BLOCK_WORDS) {
            // Plain substring matching on the normalized text; the first list entry found is the
            // one reported.
            if (n.contains(w)) {
                return new Result(false, false, w,
                        "检测到「" + w + "」涉及违规内容，平台禁止发布违法违规需求，已自动拦截。");
            }
        }
        for (String w : REVIEW_WORDS) {
            if (n.contains(w)) {
                return new Result(true, true, w,
                        "检测到「" + w + "」涉及敏感领域，将进入人工审核后再上架。");
            }
        }
        return new Result(true, false, null, null);
    }
}
