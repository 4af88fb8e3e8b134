/*
 * Each load is answered on the main thread from objects built here, not from the network as the
 * Pangle SDK does: answer rejects an empty code id, otherwise makes the ads and hands them to the
 * load method's callback, which passes them to its own listener type. One StandInAd class serves
 * as express, feed, draw and reward ad alike.
 */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the Pangle (Toutiao) ad SDK, an ad network that is not rebuilt here: only what the
 * app's ad proxies call. It fetches nothing; each load is answered on the main thread from what the
 * slot asks for.
 * A slot without a code id fails with error 40006; otherwise the load brings adCount ads whose
 * title is the code id, an image ad each (image mode 3) that opens a landing page (interaction 3).
 */
public final class TTAdNative {
    public static final int ERROR_CODE_ID_EMPTY = 40006;
    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());

    TTAdNative(Context context) {
        this.context = context;
    }

    public interface NativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    public interface FeedAdListener {
        void onError(int code, String message);

        void onFeedAdLoad(List<TTFeedAd> ads);
    }

    public interface DrawFeedAdListener {
        void onError(int code, String message);

        void onDrawFeedAdLoad(List<TTDrawFeedAd> ads);
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();
    }

    private interface Answer {
        void run(List<StandInAd> ads);
    }

    private void answer(final AdSlot slot, final Answer onAds, final ErrorSink onError) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (slot.getCodeId() == null || slot.getCodeId().isEmpty()) {
                    onError.onError(ERROR_CODE_ID_EMPTY, "code id is empty");
                    return;
                }
                List<StandInAd> ads = new ArrayList<>();
                for (int i = 0; i < Math.max(1, slot.getAdCount()); i++) {
                    ads.add(new StandInAd(context, slot));
                }
                onAds.run(ads);
            }
        });
    }

    private interface ErrorSink {
        void onError(int code, String message);
    }

    public void loadNativeExpressAd(AdSlot slot, final NativeExpressAdListener listener) {
        answer(slot, new Answer() {
            @Override
            public void run(List<StandInAd> ads) {
                listener.onNativeExpressAdLoad(new ArrayList<TTNativeExpressAd>(ads));
            }
        }, new ErrorSink() {
            @Override
            public void onError(int code, String message) {
                listener.onError(code, message);
            }
        });
    }

    public void loadExpressDrawFeedAd(AdSlot slot, NativeExpressAdListener listener) {
        loadNativeExpressAd(slot, listener);
    }

    public void loadFeedAd(AdSlot slot, final FeedAdListener listener) {
        answer(slot, new Answer() {
            @Override
            public void run(List<StandInAd> ads) {
                listener.onFeedAdLoad(new ArrayList<TTFeedAd>(ads));
            }
        }, new ErrorSink() {
            @Override
            public void onError(int code, String message) {
                listener.onError(code, message);
            }
        });
    }

    public void loadDrawFeedAd(AdSlot slot, final DrawFeedAdListener listener) {
        answer(slot, new Answer() {
            @Override
            public void run(List<StandInAd> ads) {
                listener.onDrawFeedAdLoad(new ArrayList<TTDrawFeedAd>(ads));
            }
        }, new ErrorSink() {
            @Override
            public void onError(int code, String message) {
                listener.onError(code, message);
            }
        });
    }

    public void loadRewardVideoAd(AdSlot slot, final RewardVideoAdListener listener) {
        answer(slot, new Answer() {
            @Override
            public void run(List<StandInAd> ads) {
                listener.onRewardVideoAdLoad(ads.get(0));
                listener.onRewardVideoCached();
            }
        }, new ErrorSink() {
            @Override
            public void onError(int code, String message) {
                listener.onError(code, message);
            }
        });
    }

    /**
     * One answered ad: its view is a text view with the title, at the slot's express size.
     */
    static final class StandInAd implements TTDrawFeedAd, TTNativeExpressAd, TTRewardVideoAd {
        private final Context context;
        private final AdSlot slot;
        private TextView view;
        private ExpressAdInteractionListener expressListener;
        private RewardAdInteractionListener rewardListener;

        StandInAd(Context context, AdSlot slot) {
            this.context = context;
            this.slot = slot;
        }

        @Override
        public String getTitle() {
            return slot.getCodeId();
        }

        @Override
        public String getDescription() {
            return "";
        }

        @Override
        public TTImage getIcon() {
            return new TTImage(null);
        }

        @Override
        public List<TTImage> getImageList() {
            return Collections.emptyList();
        }

        @Override
        public int getImageMode() {
            return 3;
        }

        @Override
        public int getInteractionType() {
            return 3;
        }

        @Override
        public View getAdView() {
            if (view == null) {
                view = new TextView(context);
                view.setText(getTitle());
                view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            }
            return view;
        }

        @Override
        public TTImage getVideoCoverImage() {
            return null;
        }

        @Override
        public void registerViewForInteraction(ViewGroup container, List<View> clickViews,
                                               List<View> creativeViews, final AdInteractionListener listener) {
            for (View v : clickViews) {
                if (v != null) {
                    v.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View clicked) {
                            listener.onAdClicked(clicked, StandInAd.this);
                        }
                    });
                }
            }
            // onAdShow fires as soon as the views are registered, whether or not the container is
            // on screen, whereas the SDK reports a show only once the ad is displayed.
            listener.onAdShow(this);
        }

        @Override
        public void render() {
            final View adView = getAdView();
            adView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (expressListener != null) {
                        expressListener.onAdClicked(v, getInteractionType());
                    }
                }
            });
            // the ad counts as shown once its view is on a window
            adView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    if (expressListener != null) {
                        expressListener.onAdShow(v, getInteractionType());
                    }
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
            if (expressListener != null) {
                expressListener.onRenderSuccess(adView, slot.expressWidth, slot.expressHeight);
            }
        }

        @Override
        public void destroy() {
            expressListener = null;
            view = null;
        }

        @Override
        public List<FilterWord> getFilterWords() {
            return Collections.emptyList();
        }

        @Override
        public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
            this.expressListener = listener;
        }

        /**
         * The download, dislike and video listeners are dropped here, so none of their callbacks
         * ever fire, though the SDK calls them for app-download ads, dislike choices and video
         * playback.
         */
        @Override
        public void setDownloadListener(TTAppDownloadListener listener) {
        }

        @Override
        public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
        }

        @Override
        public void setVideoAdListener(ExpressVideoAdListener listener) {
        }

        @Override
        public void setCanInterruptVideoPlay(boolean canInterrupt) {
        }

        @Override
        public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
            this.rewardListener = listener;
        }

        /**
         * No video is played: the ad shows, completes without a reward being verified, and closes.
         */
        @Override
        public void showRewardVideoAd(Activity activity, TTAdConstant.RitScenes scenes, String sceneName) {
            if (rewardListener != null) {
                rewardListener.onAdShow();
                rewardListener.onVideoComplete();
                rewardListener.onAdClose();
            }
        }
    }
}
