/*
 * Holds one int praise_prompt_type, which reads 0 until set.
 */
package cn.daltaro.zld.zip.zipcommonlib.core.bean.other;

public class UserConfBean {
    public int praise_prompt_type;

    public int getPraise_prompt_type() {
        return praise_prompt_type;
    }
}
