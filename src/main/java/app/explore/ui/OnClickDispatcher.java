package app.explore.ui;

import android.view.View;

/**
 * Shared click listener. type selects how target is cast and handled, so target must match the
 * type given.
 */
public final class OnClickDispatcher implements View.OnClickListener {
    public final int type;
    public final Object target;
    
    public OnClickDispatcher(Object target,int type) {
        this.type = type;
        this.target = target;
    }
    
    @Override
    public void onClick(View v) {
        switch (type){
            case 0:
                NewsMoreOperateAdapter.OperateViewHolder vh = (NewsMoreOperateAdapter.OperateViewHolder) target;
                NewsMoreOperateAdapter adapter = vh.getParentAdapter();
                NewsMoreOperateAdapter.OperateListener listener = adapter.listener;
                if (listener != null) {
                    // A tap while the row is unbound (NO_POSITION, -1) is ignored, since it
                    // would throw from get.
                    int adapterPosition = vh.getBindingAdapterPosition();
                    if (adapterPosition >= 0) {
                        listener.onOperate(adapter.operations.get(adapterPosition));
                    }
                }
                break;
            // (Type 1 was a player library's control-view lambda merged here; no app code posts
            // it.)
            // other kinds are built nowhere; they named OnePlayerVaultActivity.handleAction(int) of another version
        }        
    }
}
