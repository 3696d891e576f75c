/*
 * Builds the card stack once in initCardView and keeps the same three SlidingCard views for its
 * whole life. Only card 0 can be swiped, and a swipe never moves views between slots: it asks the
 * host to rotate its data and then rebinds all three cards by position. initCardView must run
 * before any swipe, because onSwiped and bindCards use the host it stores.
 */
package a.zero.antivirus.security.common.ui.adview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A stack of three ad cards, each a little lower and smaller than the one above. Swiping the top
 * card away asks the host to rotate its data (exChangeCard) and binds every card again.
 */
public class ContainerView extends FrameLayout implements SlidingCard.OnSwipeListener {

    private static final int CARD_COUNT = 3;
    private static final float CARD_OFFSET_DP = 8;

    private ContainerInterface mContainerInterface;
    private final SlidingCard[] mCards = new SlidingCard[CARD_COUNT];

    public ContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initCardView(ContainerInterface containerInterface, int layoutRes, int contentId) {
        mContainerInterface = containerInterface;
        removeAllViews();
        float offset = CARD_OFFSET_DP * getResources().getDisplayMetrics().density;
        // Added bottom card first, so card 0 is drawn on top.
        for (int i = CARD_COUNT - 1; i >= 0; i--) {
            SlidingCard card = new SlidingCard(getContext());
            card.init(layoutRes, contentId, this);
            card.setSwipeEnabled(i == 0);
            // Card i sits i times 8dp lower and 5% narrower per step, so card 2 is 16dp down at
            // 90% width; only the width is scaled.
            card.setTranslationY(offset * i);
            card.setScaleX(1f - 0.05f * i);
            addView(card, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            mCards[i] = card;
        }
        bindCards();
    }

    private void bindCards() {
        for (int i = 0; i < CARD_COUNT; i++) {
            // Position 0 is the top, swipeable card; the host maps each position to its data in
            // initCard.
            mContainerInterface.initCard(mCards[i], i);
        }
    }

    @Override
    public void onSwiped(SlidingCard card) {
        mContainerInterface.exChangeCard();
        bindCards();
    }

    public interface ContainerInterface {
        void exChangeCard();

        void initCard(SlidingCard card, int position);
    }
}
