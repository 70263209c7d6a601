package cn.daltaro.zld.zip.zipcommonlib.mvp.ui.help;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.daltaro.zld.zip.zipcommonlib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The split-volume FAQ, as the compress screen's help button opens it: the answers start
 * collapsed, and a question opens its own answer.
 */
@RunWith(RobolectricTestRunner.class)
public class HelpSfxActivityTest {

    @Test
    public void answersStartCollapsedAndAQuestionOpensItsAnswer() {
        HelpSfxActivity help = Robolectric.buildActivity(HelpSfxActivity.class).setup().get();
        assertFalse(help.answerView4.isShown());

        help.findViewById(R.id.ll_question_4).performClick();
        assertTrue(help.answerView4.isShown());
        assertTrue(help.answerView4.getText().toString().contains("同一个文件夹"));
        assertFalse(help.answerView1.isShown());
    }
}
