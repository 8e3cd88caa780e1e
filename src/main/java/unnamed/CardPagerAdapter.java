/*
 * Feeds a ViewPager with one card page per RecommendedForYouResultItem. Each page is an inflated
 * root LinearLayout holding an AdCardView, a QuizView or a ContentCardView, chosen by the item's
 * subtype. instantiateItem inflates the root and hands it to bindItem, which picks the card and
 * attaches a debounced click that reports the position and the current type string to the click
 * listener. destroyItem takes those children apart again and calls releaseViews on content cards.
 * The item list, mode, type and listeners are shared by all pages. getItemPosition returns
 * POSITION_NONE, so the pager destroys and recreates its pages on each notifyDataSetChanged.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.galrivik.zoom.R;
import com.galrivik.zoom.model.Quiz;
import com.galrivik.zoom.model.RecommendedForYouResultItem;

import java.util.ArrayList;

public class CardPagerAdapter extends PagerAdapter {

	private ArrayList<RecommendedForYouResultItem> items = new ArrayList<>();
	private ItemClickListener clickListener = null;
	private PositionListener deleteListener = null;
	private RecommendedListener itemsListener;
	/**
	 * Passed unchanged into every card constructor; ContentCardView stores it as its card height,
	 * and 0 (the default left by the one-argument constructor) selects its screen-width sizing.
	 */
	private int mode;
	private String type;
	/**
	 * Holds the last container seen by instantiateItem; destroyItem sets it to null, and reset and
	 * clearViews empty it before dropping it.
	 */
	private ViewGroup container;

	public CardPagerAdapter(ArrayList<RecommendedForYouResultItem> items) {
		this.items = items;
	}

	public CardPagerAdapter(ArrayList<RecommendedForYouResultItem> items, int mode) {
		this.items = items;
		this.mode = mode;
	}

	/**
	 * Empties the pager container and the item list, drops both, then detaches the click and
	 * delete listeners. getCount returns 0 until addItems creates a new list; itemsListener, mode
	 * and type are kept.
	 */
	public void reset() {
        if(container != null)
            container.removeAllViews();
        container = null;

        if(items != null)
            items.clear();
        items = null;

        clickListener = null;
		deleteListener = null;
    }

	/**
	 * Same teardown as reset, but the click and delete listeners stay attached.
	 */
	public void clearViews(){
        if(container != null)
            container.removeAllViews();
        container = null;

        if(items != null)
            items.clear();
        items = null;

	}
	
	@Override
	public void finishUpdate(ViewGroup container) {
		super.finishUpdate(container);
	}

	/**
	 * Recreates the list if reset or clearViews set it to null. A null argument skips both the
	 * append and the data-change notice, but the (possibly empty) list is still reported to
	 * itemsListener.
	 */
	public void addItems(ArrayList<RecommendedForYouResultItem> items){
		if (this.items == null) {
			this.items = new ArrayList<>();
		}
		if (items != null) {
			this.items.addAll(items);
			notifyDataSetChanged();
		}
		if(itemsListener != null)
			itemsListener.onRecommendedLoaded(this.items);
	}
	
	public void setItemsListener(RecommendedListener itemsListener){
		this.itemsListener = itemsListener;
	}
	
	/**
	 * Empties the list in place without calling notifyDataSetChanged, so the pager is not told the
	 * count changed.
	 */
	public void clearItems() {
		if (this.items != null) {
			this.items.clear();
		}
	}

	/**
	 * from is stored in the same field setType writes, which click callbacks and category cards
	 * read; whichever setter runs last wins.
	 */
	public void setClickListener(ItemClickListener listener, String from) {
		this.clickListener = listener;
		this.type = from;
	}
	
	public void setType(String type){
		this.type = type;
	}

	public void setDeleteListener(PositionListener deleteListener){
		this.deleteListener = deleteListener;
	}
	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	@Override
	public Object instantiateItem(final ViewGroup container, final int position) {
		this.container = container;
		LayoutInflater inflater = (LayoutInflater) container.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent; the root is added to the container at index 0 and returned as
		// the page key that isViewFromObject compares against.
		LinearLayout rootLayout = (LinearLayout) inflater.inflate(R.layout.root_card_layout, null);
		bindItem(rootLayout, items.get(position), position);
		container.addView(rootLayout, 0);
		return rootLayout;
	}

	private void bindItem(final LinearLayout rootLayout, final RecommendedForYouResultItem item, final int position) {

		boolean isQuizAvailable = false;
		// Subtype -500 gets an AdCardView. Subtype -6 with quiz type 1 becomes a QuizView, and any
		// other quiz type becomes a ContentCardView through bindQuizItem. Every other subtype
		// becomes a category ContentCardView. For example, subtype -6 with quiz type 2 sets
		// isQuizAvailable true, binds the quiz card, then resets the flag to false, so neither
		// later branch runs.
		if(item.getSubtype() == -500){
			AdCardView adView = new AdCardView(rootLayout.getContext(), mode);
			adView.setIsFromCategory(item.isFrom());
			adView.setCategory(item.getCategoryId());
			adView.setLayoutParams(createLayoutParams(rootLayout));
			rootLayout.addView(adView);
		}else{
			if (item.getSubtype() == -6) {
				isQuizAvailable = true;
				if(item.getQuiz().getQuizType() != 1) {
					bindQuizItem(rootLayout, item.getQuiz(), position);
					isQuizAvailable = false;
				}
			}
			if(isQuizAvailable){
				QuizView quizView = new QuizView(rootLayout.getContext(), item.getQuiz(), mode, position, type);
				quizView.setLayoutParams(createLayoutParams(rootLayout));
				rootLayout.addView(quizView);
			}else if(item.getSubtype() != -6){
				bindCategoryItem(rootLayout, item, position);
			}
		}
		// position is captured when the page is built; type is read when the click happens.
		rootLayout.setOnClickListener(new DebouncedClickListener() {
			@Override
			public void onSafeClick(View view) {
				if (clickListener != null)
					clickListener.onItemClick(position, type);
			}
		});
	}

	private void bindQuizItem(final LinearLayout rootLayout, final Quiz quiz, final int position) {
		ContentCardView cardView = new ContentCardView(rootLayout.getContext(), quiz, mode);
		cardView.setLayoutParams(createLayoutParams(rootLayout));
		rootLayout.addView(cardView);
		cardView.setQuizCardModel(quiz);
		// Without a button list no bottom option row is created for the card.
		if (quiz.getButtons() != null) {
			cardView.setQuizOptions(quiz, position, quiz.getQuizId(), type);
		}
	}

	private void bindCategoryItem(final LinearLayout rootLayout, final RecommendedForYouResultItem item, final int position) {
		ContentCardView cardView = new ContentCardView(rootLayout.getContext(), item, mode);
		cardView.setLayoutParams(createLayoutParams(rootLayout));
		rootLayout.addView(cardView);
		// type must be set before setItemOptions, which reads it to choose between the episode id
		// and the story id.
		cardView.setType(type);
		cardView.setCategoryImage(item);
		cardView.setCategoryHeadline(item.getTitle());
		cardView.setCardModel(item);
		// The delete listener and download id are set before setItemOptions because it forwards
		// them only if they are present at that moment.
		cardView.setDeleteVideoListener(deleteListener);
		cardView.setDownloadId(item.getDownloadRefId());
		if (item.getButtonList() != null){
			cardView.setItemOptions(item,position, item.getStoryId(), type);
		}
	}

	/**
	 * Width wraps, height fills the root, and the side margins equal the intrinsic widths of
	 * left_slides and right_slides; 24px-wide drawables leave a 24px gap on each side of the card.
	 */
	private LinearLayout.LayoutParams createLayoutParams(View root){
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		Drawable leftDrawable = root.getContext().getResources().getDrawable(R.drawable.left_slides);
		Drawable rightDrawable = root.getContext().getResources().getDrawable(R.drawable.right_slides);
		int leftWidth = leftDrawable.getIntrinsicWidth();
		int rightWidth = rightDrawable.getIntrinsicWidth();
		params.setMargins(leftWidth, 0, rightWidth, 0);
		return params;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		
		LinearLayout rootView = (LinearLayout) object;
		// Content cards release their images and references before removal; a child that is
		// neither a content nor an ad card is cast to QuizView.
		for(int i = 0; i < rootView.getChildCount(); i++){
			if(rootView.getChildAt(i) instanceof ContentCardView){
				ContentCardView view = (ContentCardView) rootView.getChildAt(i);
				view.releaseViews();
				rootView.removeView(view);
			}
			else if(rootView.getChildAt(i) instanceof AdCardView){
				AdCardView adView = (AdCardView) rootView.getChildAt(i);
				rootView.removeView(adView);
			}else{
				QuizView quizView = (QuizView) rootView.getChildAt(i);
				rootView.removeView(quizView);
			}
		}
		container.removeView(rootView);
		this.container = null;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

    /**
     * Drops the item at position, reattaches this adapter so the pager rebuilds its pages, and
     * sets the left_out animation on the view that was the pager's child at that index.
     */
    public void removeItemAt(final ViewPager pager, final int position) {
        View view = pager.getChildAt(position);
        Animation anim = AnimationUtils.loadAnimation(pager.getContext(), R.anim.left_out);
        items.remove(items.get(position));
        pager.setAdapter(this);
        notifyDataSetChanged();
        view.setAnimation(anim);
    }
	/**
	 * Reports the current list to itemsListener without changing it; the list may be null after
	 * reset or clearViews.
	 */
	public void notifyListener() {
		if(itemsListener != null)
			itemsListener.onRecommendedLoaded(items);
	}
}
