package ui.verify;

/** 校验结果：是否有效 + 出生日期 + 性别 + 年龄 + 错误信息。 */
public final class IdCardInfo {
    /**
     * The string fields are set to empty, never null, by IdCardValidator.validate.
     */
    public boolean valid;
    public String errorMessage;
    public String birthDate;
    public String gender;
    public int age;
}
