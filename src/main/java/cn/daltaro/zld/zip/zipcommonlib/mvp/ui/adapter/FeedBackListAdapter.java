/*
 * Shows a list of user feedback entries, each with question text and, when answered, reply text.
 * Long text is cut to fit about three line widths, with "..." and an expand/collapse row. convert
 * hides both expand rows and then posts the measuring to each TextView, so it runs once the view
 * has a width. The expanded state lives on the bean through isExpansionQ/isExpansionA, so a
 * recycled row redraws in the state last chosen. Clicks flip that flag and either show the full
 * text or call ellipsizeText again.
 */
package cn.daltaro.zld.zip.zipcommonlib.mvp.ui.adapter;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.common.DebouncedClickListener;
import app.util2.DateUtils;
import cn.daltaro.zld.zip.zipcommonlib.R;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.my.UserFeedbackListBean;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

public class FeedBackListAdapter extends BaseQuickAdapter<UserFeedbackListBean, BaseViewHolder> {


    /**
     * Binds every row to item_feedback_list; the data list may be null.
     */
    public FeedBackListAdapter(@Nullable List<UserFeedbackListBean> data) {
        super(R.layout.item_feedback_list, data);
    }


    /**
     * Passes the bean's stored question flag, so a row rebound after scrolling keeps its expanded
     * or collapsed state. bindAnswerText does the same with the reply and isExpansionA.
     */
    private void bindQuestionText(UserFeedbackListBean item, TextView tvQ, LinearLayout moreQ, TextView tvExpandQ, ImageView iv_expand_q) {
        ellipsizeText(item.getContent(), tvQ, moreQ, tvExpandQ, iv_expand_q, item.isExpansionQ());
    }

    private void bindAnswerText(UserFeedbackListBean item, TextView tvA, LinearLayout moreA, TextView tvExpandA, ImageView iv_expand_a) {
        ellipsizeText(item.getReply(), tvA, moreA, tvExpandA, iv_expand_a, item.isExpansionA());
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, final UserFeedbackListBean item) {
        LinearLayout moreQ = helper.getView(R.id.ll_more_q);
        LinearLayout moreA = helper.getView(R.id.ll_more_a);
        TextView tvQ = helper.getView(R.id.tv_q);
        TextView tvA = helper.getView(R.id.tv_a);
        TextView tvExpandQ = helper.getView(R.id.tv_expand_q);
        TextView tvExpandA = helper.getView(R.id.tv_expand_a);
        ImageView iv_expand_q =   helper.getView(R.id.iv_expand_q);
        ImageView iv_expand_a =   helper.getView(R.id.iv_expand_a);
        // Both expand rows start hidden on every bind, because a recycled view may still show the
        // previous row's state. ellipsizeText turns a row back on only when its text is too long.
        moreQ.setVisibility(View.GONE);
        moreA.setVisibility(View.GONE);
        // Posted rather than run directly because getWidth returns 0 until the view is laid out,
        // and ellipsizeText bases its cut on that width.
        tvQ.post(() -> bindQuestionText(item, tvQ, moreQ, tvExpandQ, iv_expand_q));
        // Only status 2 shows the reply, in dark text with its time. Any other status shows a
        // fixed pending label in red and hides the answer time.
        if ( item.getStatus() == 2) {
            tvA.setTextColor(Color.parseColor("#222222"));
            helper.setVisible(R.id.tv_a_time, true);
            tvA.post(() -> bindAnswerText(item, tvA, moreA, tvExpandA,iv_expand_a));
        } else {
            tvA.setText("待回复");
            tvA.setTextColor(Color.parseColor("#FA2222"));
            helper.setVisible(R.id.tv_a_time, false);
        }
        // create_time is multiplied by 1000L, turning seconds into milliseconds for
        // formatDateTime; the long literal keeps the product in long arithmetic. For example, 90
        // becomes 90000.
        helper.setText(R.id.tv_q_time, DateUtils.formatDateTime(item.getCreate_time() * 1000L));
        helper.setText(R.id.tv_a_time, DateUtils.formatDateTime(item.getUpdate_time() * 1000L));
        // A new listener is set on every bind so it captures this row's item and views instead of
        // those of the row the view last showed.
        moreQ.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Flips the flag first and then renders the new state. Expanded shows the full
                // content with the collapse label. Collapsed rebuilds the cut text through
                // ellipsizeText with expand false.
                item.setExpansionQ(!item.isExpansionQ());
                if (item.isExpansionQ()) {
                    tvQ.setText(item.getContent());
                    tvExpandQ.setText("收起");
                    iv_expand_q.setImageResource(R.mipmap.item_msg_more_up);
                } else {
                    ellipsizeText(item.getContent(), tvQ, moreQ, tvExpandQ, iv_expand_q, false);
                }
            }
        });
        // The answer toggle is wired only for answered entries; otherwise moreA stays GONE from
        // the reset above.
        if (item.getStatus() == 2) {
            moreA.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    item.setExpansionA(!item.isExpansionA());
                    if (item.isExpansionA()) {
                        tvA.setText(item.getReply());
                        tvExpandA.setText("收起");
                        iv_expand_a.setImageResource(R.mipmap.item_msg_more_up);
                    } else {
                        ellipsizeText(item.getReply(), tvA, moreA, tvExpandA, iv_expand_a, false);
                    }
                }
            });
        }

    }

    /**
     * Shows the whole text and hides the expand row when the measured text width is at most three
     * times the view width. Otherwise it shows the row and, unless expanded, drops the last
     * character until 3×width − textWidth − 80 exceeds the width of "...". Example: width 300,
     * text 1200, "..." 20 gives 300 < 400, so the text is trimmed until it measures under 800 and
     * then gets "..." appended. With expand true the loop is skipped and the full content is
     * shown.
     */
    public void ellipsizeText(String content, TextView contentTitle, LinearLayout moredab, TextView tvExpand, ImageView iv_expand, boolean expand) {
        float measureText1 = contentTitle.getPaint().measureText(content);
        int width = contentTitle.getWidth();
        if (width >= measureText1 / 3) {
            contentTitle.setText(content);
            moredab.setVisibility(View.GONE);
        } else {
            moredab.setVisibility(View.VISIBLE);
            measureText1 = contentTitle.getPaint().measureText(content);
            float measureText2 = contentTitle.getPaint().measureText("...");
            while (!expand && (width * 3) - measureText1 - 80 <= measureText2) {
                content = content.substring(0, content.length() - 1);
                measureText1 = contentTitle.getPaint().measureText(content);
            }
            // The label and arrow icon switch together: the collapse label with the up icon when
            // expanded, the expand-all label with the down icon when cut.
            contentTitle.setText(expand ? content : content + "...");
            if (expand) {
                tvExpand.setText("收起");
                iv_expand.setImageResource(R.mipmap.item_msg_more_up);
            } else {
                tvExpand.setText("展开全部");
                iv_expand.setImageResource(R.mipmap.item_msg_more);
            }
        }
    }
}
