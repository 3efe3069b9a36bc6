package app.ads.bidding;

import com.google.android.gms.ads.query.QueryInfo;
import com.google.android.gms.ads.query.QueryInfoGenerationCallback;

import signals.AdSignalCallback;
import signals.BidResult;
import signals.BidSignal;

/**
 * 处理竞价请求的结果，并通过回调返回出价信号。
 */
public final class BidQueryCallback extends QueryInfoGenerationCallback {

  public BidSignal signalHolder;
  public String adUnitId;

  /**
   * 当出价信号准备就绪时，将广告单元 ID 和出价信号返回给回调通知对象。
   */
  @Override
  public void onSuccess(QueryInfo queryInfo) {
    // Add the bid signal for this ad unit to the BidResult
    ((BidResult) signalHolder.result).signalMap.put(adUnitId, queryInfo.getQuery());
    // Countdown shared by every signal request in the batch; decrementing under its lock keeps
    // concurrent callbacks from losing counts.
    com.unity3d.scar.adapter.common.a_2 dispatchGroup =
        (com.unity3d.scar.adapter.common.a_2) signalHolder.group;
    // Run the completion task once every pending signal request has finished
    synchronized (dispatchGroup) {
      // The completion task runs only on the callback that brings the count to zero or below.
      if (--dispatchGroup.a <= 0) {
        AdSignalCallback.CompletionRunnable onComplete = dispatchGroup.b;
        if (onComplete != null) {
          onComplete.run();
        }
      }
    }
  }

  /**
   * 当创建出价信号失败时，记录错误信息并通知回调对象。
   */
  @Override
  public void onFailure(String error) {
    ((BidResult) signalHolder.result).errorMessage = error;
    // A failure also counts down, so the batch still completes when some signals fail; a later
    // failure overwrites errorMessage.
    com.unity3d.scar.adapter.common.a_2 dispatchGroup =
        (com.unity3d.scar.adapter.common.a_2) signalHolder.group;
    // Run the completion task once every pending signal request has finished
    synchronized (dispatchGroup) {
      if (--dispatchGroup.a <= 0) {
        AdSignalCallback.CompletionRunnable onComplete = dispatchGroup.b;
        if (onComplete != null) {
          onComplete.run();
        }
      }
    }
  }

}
