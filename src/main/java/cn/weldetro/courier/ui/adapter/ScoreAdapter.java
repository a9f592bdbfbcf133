/*
 * Binds Score items into RecyclerView rows where each row is a MyScoreItemView built in code, and
 * bindItem passes the item to that view's setData.
 */
package cn.weldetro.courier.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import cn.weldetro.courier.model.Score;
import cn.weldetro.courier.ui.adapter.base.BaseRecyclerAdapter;
import cn.weldetro.courier.view.MyScoreItemView;

public class ScoreAdapter extends BaseRecyclerAdapter<Score, ScoreAdapter.ScoreHolder>{

    public ScoreAdapter(Context context) {
        super(context);
    }

    @Override
    public ScoreHolder createHolder(ViewGroup parent, int viewType) {
        View view = new MyScoreItemView(context);
        ScoreHolder holder = new ScoreHolder(view);
        return holder;
    }

    @Override
    protected void bindItem(ScoreHolder viewHolder, Score item) {
        viewHolder.scoreItem.setData(item);
    }

    public static class ScoreHolder extends BaseRecyclerAdapter.BaseViewHolder{
        public MyScoreItemView scoreItem;
        public ScoreHolder(View v){
            super(v);
            // The holder's item view is the MyScoreItemView itself, so this cast matches what
            // createHolder builds; any other view type would fail here.
            this.scoreItem = (MyScoreItemView) v;
        }
    }
}
