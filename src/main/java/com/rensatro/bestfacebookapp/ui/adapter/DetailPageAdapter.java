/*
 * Feeds a RecyclerView for a detail screen from one list of mixed objects: getItemType picks a
 * view type from each item's runtime class, createItemViewHolder inflates the matching row layout,
 * and bindItemViewHolder hands the item to that row's custom layout view. Header rows do not read
 * their own position; the title row reads index 0 and the info row reads index 1, so the list must
 * hold the title object first and any PageContent second. The HandlerThread given to the
 * constructor is passed on to the user and page title views each time they bind.
 */
package com.rensatro.bestfacebookapp.ui.adapter;

import android.content.Context;
import android.os.HandlerThread;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pegroup.bestfacebooklite.R;
import com.rensatro.bestfacebookapp.activity.DetailPageActivity;
import com.rensatro.bestfacebookapp.d.c.Timeline;
import com.rensatro.bestfacebookapp.model.page.PageContent;
import com.rensatro.bestfacebookapp.model.page.PageData;
import com.rensatro.bestfacebookapp.d.a.Post;
import com.rensatro.bestfacebookapp.model.profile.LoadingItem;
import com.rensatro.bestfacebookapp.ui.view.ArticleLayout;
import com.rensatro.bestfacebookapp.ui.view.InfoPageLayout;
import com.rensatro.bestfacebookapp.ui.view.TitleGroupLayout;
import com.rensatro.bestfacebookapp.ui.view.TitlePageLayout;
import com.rensatro.bestfacebookapp.ui.view.TitleUserLayout;

import java.util.ArrayList;

public class DetailPageAdapter extends BaseItemAdapter {
    /**
     * Same list object that is passed to the superclass, so both read one shared list and the
     * caller's later changes show in both.
     */
    private ArrayList<Object> items;
    public Context context;
    private DetailPageActivity.SourceType sourceType;
    /**
     * Worker thread handed to the title views on every bind; nothing in this adapter starts or
     * quits it.
     */
    private HandlerThread worker;
    /**
     * View type codes produced by getItemType; each must differ from viewTypeBasic, because
     * createItemViewHolder tests viewTypeBasic first and would build an article row for a clashing
     * code.
     */
    public final int TYPE_INFO_PAGE = 5;
    public final int TYPE_TITLE_PAGE = 3;
    public final int TYPE_TITLE_USER = 4;
    public final int TYPE_TITLE_GROUP = 6;
    private boolean initialized = false;

    public DetailPageAdapter(Context context, ArrayList<Object> items, HandlerThread worker) {
        super(context, items);
        this.items = items;
        this.context = context;
        this.worker = worker;
    }

    public void setSourceType(DetailPageActivity.SourceType sourceType) {
        this.sourceType = sourceType;
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {

        // Stays null for any view type not listed below.
        RecyclerView.ViewHolder holder = null;
        if (viewType == viewTypeBasic) {
            View view = LayoutInflater.from(context).inflate(R.layout.article_item, parent, false);

            holder = new ArticleHolder(view);

        }else if(viewType == TYPE_TITLE_USER){
            View view = LayoutInflater.from(context).inflate(R.layout.title_user_page, parent, false);

            holder = new TitleUserHolder(view);
        }else if (viewType == TYPE_TITLE_PAGE){
            View view = LayoutInflater.from(context).inflate(R.layout.title_page_item, parent, false);

            holder = new TitlePageHolder(view);
        }else if(viewType == TYPE_INFO_PAGE){
            View view = LayoutInflater.from(context).inflate(R.layout.info_page_item, parent, false);

            holder = new InfoPageHolder(view);
        }else if (viewType == TYPE_TITLE_GROUP){
            View view = LayoutInflater.from(context).inflate(R.layout.title_group_item, parent, false);

            holder = new TitleGroupHolder(view);
        }
        return holder;
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof ArticleHolder) {
            // Article rows use their own position; any item that matched no other type must be a
            // Post or this cast throws ClassCastException.
            Post article =(Post) items.get(position);
            ((ArticleHolder) viewHolder).articleLayout.setContent(article);
        }else if (viewHolder instanceof TitleUserHolder){
            TitleUserHolder titleUserHolder = (TitleUserHolder)viewHolder;
            // Reads index 0, not position: a LoadingItem at index 2, for example, would still show
            // whatever sits at index 0, and the cast fails if that is not a LoadingItem.
            LoadingItem profile = (LoadingItem) items.get(0);
            titleUserHolder.titleUserLayout.setThread(worker);
            titleUserHolder.titleUserLayout.setTitleUser(profile);
        }else if (viewHolder instanceof TitlePageHolder){
            TitlePageHolder titlePageHolder = (TitlePageHolder) viewHolder;
            PageData page = (PageData) items.get(0);
            titlePageHolder.titlePageLayout.setTitlepage(page);
            titlePageHolder.titlePageLayout.setThread(worker);
        }else if (viewHolder instanceof InfoPageHolder){
            InfoPageHolder infoPageHolder = (InfoPageHolder) viewHolder;
            // Always index 1, so the page content must directly follow the title at index 0.
            PageContent content = (PageContent) items.get(1);
            infoPageHolder.infoPageLayout.setContent(content);
        }
        else if (viewHolder instanceof TitleGroupHolder){
            TitleGroupHolder titleGroupHolder = (TitleGroupHolder) viewHolder;
            Timeline group = (Timeline) items.get(0);
            titleGroupHolder.titleGroupLayout.setTitleGroup(group);
        }
    }

    @Override
    public int getItemType(int position) {
        // Checked in this order; everything else, Post included, gets the basic article type.
        if(items.get(position) instanceof PageData) {
            return TYPE_TITLE_PAGE;
        }else if (items.get(position) instanceof PageContent) {
            return TYPE_INFO_PAGE;
        }else if(items.get(position) instanceof LoadingItem){
            return TYPE_TITLE_USER;
        }else if (items.get(position) instanceof Timeline){
            return TYPE_TITLE_GROUP;
        }
        return viewTypeBasic;
    }

    @Override
    public int getItemCount() {
        // A null list yields no rows instead of throwing.
        if (items == null) {
            return 0;
        }
        return items.size();
    }



    /**
     * Each holder keeps the custom layout view found by id in its inflated row, so binding needs
     * no further lookup.
     */
    static class ArticleHolder extends RecyclerView.ViewHolder {
        ArticleLayout articleLayout;

        public ArticleHolder(View itemView) {
            super(itemView);
            articleLayout = (ArticleLayout) itemView.findViewById(R.id.layoutArticle);

        }
    }
    static class TitleUserHolder extends RecyclerView.ViewHolder{
        public TitleUserLayout titleUserLayout;

        public TitleUserHolder(View itemView) {
            super(itemView);
            titleUserLayout = (TitleUserLayout) itemView.findViewById(R.id.layoutTitleUser);
        }
    }

    static class TitlePageHolder extends RecyclerView.ViewHolder{
        public TitlePageLayout titlePageLayout;

        public TitlePageHolder(View itemView) {
            super(itemView);
            titlePageLayout = (TitlePageLayout) itemView.findViewById(R.id.layoutTitlePage);
        }
    }

    static class InfoPageHolder extends  RecyclerView.ViewHolder{
        public InfoPageLayout infoPageLayout;

        public InfoPageHolder(View itemView) {
            super(itemView);
            infoPageLayout = (InfoPageLayout) itemView.findViewById(R.id.layoutInfopage);
        }
    }



    static class TitleGroupHolder extends RecyclerView.ViewHolder{
        public TitleGroupLayout titleGroupLayout;

        public TitleGroupHolder(View itemView) {
            super(itemView);
            titleGroupLayout = (TitleGroupLayout) itemView.findViewById(R.id.layoutGroupTitle);
        }
    }
}
