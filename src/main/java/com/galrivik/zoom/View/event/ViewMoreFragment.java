/*
 * Shows a paged list for one story: either its comments, with a box for posting a new one (layout
 * type 1), or its social feed (any other layout type), under a toolbar tinted with a category
 * color. newInstance packs the settings into arguments. When a network is available, onViewCreated
 * reads them, starts the first load and then wires the toolbar and views; otherwise it shows a
 * retry dialog. The first load response builds the adapter, and responses after the adapter asks
 * for more append to the same list and push it into that adapter. A broadcast receiver, live only
 * between onResume and onPause, keeps the toolbar's popcorn badge current.
 */
package com.galrivik.zoom.View.event;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galrivik.zoom.Common.BaseActivity;
import com.galrivik.zoom.Common.BaseToolbar;
import com.galrivik.zoom.R;
import com.galrivik.zoom.View.Login.LoginActivity;
import com.galrivik.zoom.model.Comment;
import com.galrivik.zoom.model.CommentBody;
import com.galrivik.zoom.model.Comments;
import com.galrivik.zoom.model.GenericResponse;
import com.galrivik.zoom.model.PostCommentModel;
import com.galrivik.zoom.model.Social;
import com.galrivik.zoom.model.SocialModel;
import com.galrivik.zoom.model.Und;
import com.galrivik.zoom.model.UserProfile;

import java.util.ArrayList;
import java.util.List;

import unnamed.BackButtonListener;
import unnamed.ToggleListener;
import unnamed.RequestCallback;
import unnamed.ActionListener;
import unnamed.ProgressListener;
import unnamed.BackListener;
import unnamed.LoadMoreListener;
import unnamed.SocialFeedAdapter;
import unnamed.AnalyticsManager;
import unnamed.FragmentStack;
import unnamed.ZoomApiRequests;
import unnamed.AppUtils;
import unnamed.AlertHelper;
import unnamed.KeyboardUtils;
import unnamed.NetworkUtils;
import unnamed.DialogUtils;

public class ViewMoreFragment extends Fragment implements BackButtonListener, ToggleListener,BackListener,LoadMoreListener {

    public static final String TAG = ViewMoreFragment.class.getSimpleName();
    private SocialFeedAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * Grows across pages. The adapter is given this same list, so appending and then calling
     * setSocialList updates what is shown.
     */
    private ArrayList<SocialModel> socialItems=new ArrayList<>();
    private int storyId;
    private int screenType;
    /**
     * Offset of the next page to request. Each load-more adds limit to it, so with limit 20 the
     * requests use offsets 0, 20, 40 and so on.
     */
    private int startIndex=0;
    private int limit=20;
    private int layoutType;
    private ProgressBar progressBar;
    private ArrayList<Comment> comments=new ArrayList<>();
    private BaseToolbar toolbar;
    private View commentHeaderView;
    private EditText commentEditText;
    /**
     * Stays false until the adapter first asks for more and is never reset. After that, every
     * response appends to the existing list instead of building a new adapter.
     */
    private boolean isLoadingMore=false;
    private ActionListener popCornClickListener;
    private ProgressListener searchClickListener;
    /**
     * 0 means no tint, and setupViews then skips the background colors. A fully transparent parsed
     * color such as #00000000 also yields 0 and is treated the same way.
     */
    private int categoryColor=0;

    /**
     * The null check covers broadcasts that arrive when setupToolbar never ran, for example when
     * onViewCreated found no network.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("Key_notification".equals(action)) {
                if (toolbar != null) {
                    toolbar.updatePopcornBadge((BaseActivity) getActivity());
                }
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Registration pairs with the unregister call in onPause, so badge updates arrive only
        // while this fragment is resumed.
        if (getActivity() != null) {
            AppUtils.registerCountReceiver(getActivity(), receiver);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (getActivity() != null) {
            AppUtils.unregisterCountReceiver(getActivity(), receiver);
        }
    }

    /**
     * backGroundColor must be a string that Color.parseColor accepts, such as "#RRGGBB"; otherwise
     * onViewCreated throws IllegalArgumentException when it parses the color.
     */
    public static ViewMoreFragment newInstance(int layoutType, int storyId,int screenType,int startIndex,int limit,String backGroundColor) {
        ViewMoreFragment fragment = new ViewMoreFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("layout_type", layoutType);
        bundle.putInt("story_id", storyId);
        bundle.putInt("screentype", screenType);
        bundle.putInt("startindex", startIndex);
        bundle.putInt("limit", limit);
        bundle.putString("color",backGroundColor);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The framework needs a public no-argument constructor to recreate the fragment; settings
     * reach it only through the arguments bundle that newInstance sets.
     */
    public ViewMoreFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_view_more, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        progressBar = view.findViewById(R.id.progressBar);
        // Without arguments nothing loads and the toolbar and views are never wired. The
        // layout-type-1 branch reads neither screentype nor startindex, so comments start at
        // offset 0.
        if(getArguments()!=null) {
            if (NetworkUtils.isAnyNetworkConnected(getActivity())) {
                layoutType = getArguments().getInt("layout_type");
                if (layoutType == 1) {
                    storyId = getArguments().getInt("story_id");
                    categoryColor=Color.parseColor(getArguments().getString("color"));
                    loadComments();
                } else {
                    storyId = getArguments().getInt("story_id");
                    screenType = getArguments().getInt("screentype");
                    startIndex = getArguments().getInt("startindex");
                    categoryColor=Color.parseColor(getArguments().getString("color"));
                    loadSocial();
                }
                setupToolbar();
                setupViews(view);
            } else {
                // With no network, only progressBar has been looked up. The toolbar, list and send
                // button stay unset, and the receiver finds toolbar null.
                showRetryDialog();
            }
        }
    }
     @Override
     public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement ActionListener, which feeds the toolbar's popcorn button, or
        // attaching fails with a RuntimeException. ProgressListener is optional, and without it
        // the search listener stays null.
        if(!(context instanceof ActionListener)){
            throw new RuntimeException(context.toString()
                    + " must implement mPopCornButtonClickListener");
        }
        popCornClickListener=(ActionListener)context;

        if(context instanceof ProgressListener){
            searchClickListener=(ProgressListener) context;
        }

    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the toolbar's listeners drops its references to the host activity once the
        // fragment is detached.
        if(toolbar!=null){
           toolbar.setPopCornButtonClickListener(null);
           toolbar.setSearchButtonClickListener(null);
           toolbar=null;
        }
        popCornClickListener=null;
        searchClickListener=null;
    }

    /**
     * Runs from onViewCreated, so getView returns the inflated layout. The title follows the same
     * layoutType rule that chose which load to start.
     */
    private void setupToolbar(){
        if(isAdded()){
            toolbar = getView().findViewById(R.id.base_toolbar);
            if (layoutType == 1) {
                toolbar.showTitle(getString(R.string.comments), R.drawable.back);
            } else {
                toolbar.showTitle(getString(R.string.social), R.drawable.back);
            }
            toolbar.setBackButtonClickListener(this);
            toolbar.setPopCornButtonClickListener(popCornClickListener);
            toolbar.setSearchButtonClickListener(searchClickListener);
            toolbar.setCategorColor(categoryColor);
            toolbar.updatePopcornBadge((BaseActivity) getActivity());
        }
    }

    /**
     * Requests one page of comments for storyId from offset startIndex, at most limit items, and
     * reports the outcome through the callback below.
     */
    private void loadComments(){
        if(isAdded()){
            progressBar.setVisibility(View.VISIBLE);
            new ZoomApiRequests().getComments(new RequestCallback(){

                @Override
                public void onError(Object value) {
                    GenericResponse<Comments> response=(GenericResponse<Comments>)value;
                    showError(response);
                }

                @Override
                public void onFailure() {
                    // A failed request only hides the spinner here, whereas the social load also
                    // offers the retry dialog.
                    if (progressBar != null)
                        progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onSuccess(Object value) {
                    onCommentsLoaded((GenericResponse<Comments>) value);
                }

                public void onCommentsLoaded(GenericResponse<Comments> value) {
                    // On the first response, the adapter is created with this fragment as its
                    // LoadMoreListener, and its load threshold is taken from the response's result
                    // count. Responses after onLoadMore add to the same comments list instead.
                    if (comments != null) {
                        if(isLoadingMore){
                            comments.addAll(value.getResponse().getCommentList());
                            if(adapter!=null){
                                adapter.setCommentList(comments);
                            }
                        }else {
                            comments.addAll(value.getResponse().getCommentList());
                            adapter = new SocialFeedAdapter(layoutType, comments);
                            adapter.setLoadMoreListener((LoadMoreListener) ViewMoreFragment.this);
                            adapter.setLoadThreshold(value.getResponse().getResultCount());
                            recyclerView.setAdapter(adapter);
                        }
                    }
                    if (progressBar != null)
                        progressBar.setVisibility(View.GONE);

                }

                public void showError(GenericResponse<Comments> response) {
                    // The isAdded check keeps getFragmentManager from being used after the
                    // fragment has left its activity.
                    if(isAdded()){
                        if (progressBar != null)
                            progressBar.setVisibility(View.GONE);
                        AlertHelper.showResponseAlert(getFragmentManager(), response);
                    }

                }

                },"comment",storyId,"mobile",startIndex,limit);
        }
    }

    private void setupViews(View view) {
        if(isAdded()){
            // commentHeader is looked up twice: once as a plain View, kept for hiding, and once as
            // a FrameLayout, used locally to find the send button and text field inside it.
            commentHeaderView=view.findViewById(R.id.commentHeader);
            FrameLayout commentHeaderLayout=view.findViewById(R.id.commentHeader);
            ImageView sendButton=commentHeaderLayout.findViewById(R.id.image_send);
            commentEditText=commentHeaderLayout.findViewById(R.id.edit_text_comment);
            recyclerView = view.findViewById(R.id.list);
            if(categoryColor!=0){
                LinearLayout commentContainer=view.findViewById(R.id.comment_container);
                RelativeLayout viewContainer=view.findViewById(R.id.view_container);
                commentContainer.setBackgroundColor(categoryColor);
                recyclerView.setBackgroundColor(categoryColor);
                viewContainer.setBackgroundColor(categoryColor);
            }
            // With no item animator, appending a page or replacing the list updates the rows
            // without insert or change animations.
            recyclerView.setItemAnimator(null);
            final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            recyclerView.setLayoutManager(layoutManager);
            // Only layout type 0 hides the comment box; every other value, including the comments
            // type 1, keeps it visible.
            if(layoutType==0){
                commentHeaderView.setVisibility(View.GONE);
            }

            // The adapter stays null until a load response has built it, so this attaches whatever
            // adapter exists at this point.
            recyclerView.setAdapter(adapter);
            sendButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    KeyboardUtils.hideKeyboard(v.getContext(),v);
                    String comment=commentEditText.getText().toString();
                    // A user who is not logged in is sent to LoginActivity and the typed text is
                    // kept. A logged-in user with empty text gets no action, while whitespace-only
                    // text is not empty and is posted.
                    if(AppUtils.isUserLoggedIn(getContext())) {
                        if (!TextUtils.isEmpty(comment)) {
                            postComment(comment);
                        }
                    }else{
                        Intent intent=new Intent(getContext(), LoginActivity.class);
                        getContext().startActivity(intent);
                    }
                }
            });
        }
    }

    /**
     * Requests one page of social items for storyId and screenType from offset startIndex, at most
     * limit items.
     */
    private void loadSocial(){
        if(isAdded()){
            progressBar.setVisibility(View.VISIBLE);
            new ZoomApiRequests().getSocial(new RequestCallback(){

                @Override
                public void onError(Object value) {
                    GenericResponse<Social> response=(GenericResponse<Social>) value;
                    showError(response);
                }

                @Override
                public void onFailure() {
                    // Unlike the comments load, a failure here hides the spinner and offers the
                    // retry dialog, but only while the fragment is added.
                    if(isAdded()){
                        if (progressBar != null)
                            progressBar.setVisibility(View.GONE);
                        showRetryDialog();
                    }

                }

                @Override
                public void onSuccess(Object value) {
                    onSocialLoaded((GenericResponse<Social>) value);
                }

                // The first response makes this fragment the adapter's header listener, so the
                // adapter later calls onBack to fetch the next page. Responses after that append
                // to socialItems.
                public void onSocialLoaded(GenericResponse<Social> value) {
                    if (socialItems != null) {
                        if(isLoadingMore){
                            socialItems.addAll(value.getResponse().getResultItems());

                            if(adapter!=null){
                                adapter.setSocialList(socialItems);
                            }
                        }else {
                            socialItems.addAll(value.getResponse().getResultItems());
                            adapter = new SocialFeedAdapter(socialItems,layoutType);
                            adapter.setHeaderListener((BackListener) ViewMoreFragment.this);
                            adapter.setLoadThreshold(value.getResponse().getResultCount());
                            recyclerView.setAdapter(adapter);
                        }
                    }
                    if (progressBar != null)
                        progressBar.setVisibility(View.GONE);
                }

                public void showError(GenericResponse<Social> response) {
                    if(isAdded()){
                        if (progressBar != null)
                            progressBar.setVisibility(View.GONE);
                        AlertHelper.showResponseAlert(getFragmentManager(), response);
                    }
                }

                }, "social_comments",storyId,screenType,startIndex,limit,"mobile");
        }
    }

    /**
     * Does nothing, and shows no message, when isAnyNetworkConnected reports no connection.
     */
    private void postComment(final String text){
        if(isAdded()){
            if(NetworkUtils.isAnyNetworkConnected(getActivity().getApplicationContext())){
                // The text travels nested: a single-element Und list inside a CommentBody, inside
                // a PostCommentModel with an empty subject, the singleton profile's user id, and
                // storyId as nid.
                Und und=new Und();
                und.setValue(text);
                CommentBody commentBody=new CommentBody();
                List<Und> lists=new ArrayList<>();
                lists.add(und);
                commentBody.setUnd(lists);

                PostCommentModel comment=new PostCommentModel();
                String subject="";
                comment.setSubject(subject);
                comment.setCommentBody(commentBody);
                comment.setUserId(UserProfile.getInstance().getUserId());
                comment.setNid(storyId);

                new ZoomApiRequests().postComment(new RequestCallback(){

                    @Override
                    public void onError(Object value) {
                        GenericResponse<Object> response =(GenericResponse<Object>)value;
                        showError(response);
                    }

                    @Override
                    public void onFailure() {
                        // The toast takes its context and string from commentEditText, so it does
                        // not depend on getActivity.
                        Toast.makeText(commentEditText.getContext(),commentEditText.getResources().getString(R.string.unsuccessfull_comment),Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(Object value) {
                        onCommentPosted((GenericResponse<Object>)value);
                    }

                    public void onCommentPosted(GenericResponse<Object> value){
                        // A success callback with any status other than 200 leaves the text in
                        // place and shows nothing. Only a 200 clears the field, shows a toast and
                        // tracks the text as a "Commented" event.
                        if(value.getHttpStatusCode()==200){
                            commentEditText.setText("");
                            Toast.makeText(commentEditText.getContext(),commentEditText.getResources().getString(R.string.successfull_comment),Toast.LENGTH_SHORT).show();
                            AnalyticsManager.getInstance().trackEvent("Commented","Comments",text);
                        }
                    }

                    public void showError(GenericResponse<Object> response){
                        // Unlike the load callbacks, this makes no isAdded check before calling
                        // getFragmentManager.
                        AlertHelper.showResponseAlert(getFragmentManager(), response);
                    }

                    },comment);
            }
        }
    }

    @Override
    public void onBackClick() {
        // Pops through the shared FragmentStack rather than the fragment manager directly, using
        // the activity's support fragment manager.
        if(getActivity()!=null){
            FragmentManager manager=getActivity().getSupportFragmentManager();
            FragmentStack.getInstance().pop(manager);
        }
    }

    @Override
    public void onBack() {
        // Social paging: from offset 0 with limit 20, the next request asks for items 20 to 39,
        // and setting isLoadingMore makes the response append.
        startIndex=startIndex+limit;
        isLoadingMore=true;
        loadSocial();
    }
    
    private void showRetryDialog() {
        // Passes this fragment to the dialog helper as its listener. onOpen and onClose2 both
        // finish the host activity, so either callback the dialog makes leaves this screen.
        DialogUtils.showDefaultAlert(getFragmentManager(),this,getActivity());
    }

    @Override
    public void onOpen() {
        getActivity().finish();
    }

    @Override
    public void onClose2() {
        getActivity().finish();
    }

    @Override
    public void onLoadMore() {
        // Comments paging, triggered by the comments adapter. It works like onBack but reloads
        // comments, so the next response is added to the comments list.
        startIndex=startIndex+limit;
        isLoadingMore=true;
        loadComments();
    }
}
