/*
 * Drives the home screen as three linked lists: categories, then the sub-categories of the chosen
 * category, then the templates of the chosen sub-category. Each load clears the lists below it and
 * disposes any request that is still running for them, so results from an earlier choice never
 * land in the adapters. selectedCategory records the latest category. loadTemplates copies it, so
 * the parsed posters and the thumbnail URLs all match the request that produced them. Template
 * taps open the poster editor with the tapped PosterMetaInfo. The request-more tile opens an
 * external link.
 */
package com.app.postermaker.home.view

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.app.postermaker.PosterMakerApplication
import com.app.postermaker.R
import com.app.postermaker.base.RecyclerViewBaseAdapter
import com.app.postermaker.enumeration.Category
import com.app.postermaker.extension.context.showToast
import com.app.postermaker.extra.CategoryKeyFactory
import com.app.postermaker.extra.NetworkUtil
import com.app.postermaker.home.PosterRepository
import com.app.postermaker.home.model.CategoryInfo
import com.app.postermaker.home.model.PosterBox
import com.app.postermaker.home.model.SubCategoryInfo
import com.app.postermaker.network.WebUrl
import com.app.postermaker.poster.model.PosterMetaInfo
import com.app.postermaker.poster.view.PosterCreatorActivity
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class HomeFragment : Fragment(), CategoryAdapter.OnItemClickListener,
    ArtAndGraphicsAdapter.OnItemClickListener {

    private lateinit var repository: PosterRepository
    private lateinit var categoryAdapter: CategoryAdapter
    private lateinit var subCategoryAdapter: SubCategoryAdapter
    private lateinit var artAndGraphicsAdapter: ArtAndGraphicsAdapter
    /**
     * Maps sub-category ids to display titles; an id with no entry is shown as the raw id.
     */
    private val subCategoryTitles = CategoryKeyFactory.create()
    /**
     * Written by every loadSubCategories call and read once at the start of loadTemplates.
     */
    private var selectedCategory = Category.POSTERS
    /**
     * The handle of the request in flight, kept so that a newer choice or onDestroyView can
     * dispose it before its result arrives.
     */
    private var subCategoryCall: Disposable? = null
    private var templateCall: Disposable? = null

    companion object {
        fun newInstance() = HomeFragment()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_home, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val app = requireActivity().application as PosterMakerApplication
        // A new repository is built each time the view is created, from the application's two web
        // services.
        repository = PosterRepository(app.jsonWebService, app.stringWebService)

        categoryAdapter = CategoryAdapter().apply { setOnItemClickListener(this@HomeFragment) }
        subCategoryAdapter = SubCategoryAdapter()
        artAndGraphicsAdapter =
            ArtAndGraphicsAdapter().apply { setOnItemClickListener(this@HomeFragment) }

        ViewCompat.requireViewById<RecyclerView>(view, R.id.rv_category).apply {
            layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            adapter = categoryAdapter
        }
        ViewCompat.requireViewById<RecyclerView>(view, R.id.rv_sub_category).apply {
            layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            adapter = subCategoryAdapter
        }
        ViewCompat.requireViewById<RecyclerView>(view, R.id.rv_art_and_graphics).apply {
            // Two columns of varying height, one for each staggered template tile.
            layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
            adapter = artAndGraphicsAdapter
        }

        // getCategories emits the whole list at once, synchronously.
        repository.getCategories().subscribe { categories ->
            categoryAdapter.addItems(categories)
            // Only the first category flagged as selected is loaded. If none is flagged, the
            // sub-category and template lists stay empty until a tap.
            categories.firstOrNull { it.isSelected }?.let { loadSubCategories(it.categoryName) }
        }
    }

    override fun onDestroyView() {
        // Disposing here keeps a late response from touching adapters whose view is already gone.
        subCategoryCall?.dispose()
        templateCall?.dispose()
        super.onDestroyView()
    }

    /**
     * Tapping the same category again reloads it from scratch.
     */
    override fun onItemClick(model: CategoryInfo, adapterPosition: Int) {
        loadSubCategories(model.categoryName)
    }

    override fun onItemClick(model: PosterMetaInfo, adapterPosition: Int) {
        startActivity(
            Intent(requireContext(), PosterCreatorActivity::class.java)
                .putExtra(PosterCreatorActivity.KEY_POSTER_META_INFO, model)
        )
    }

    override fun onItemRequestMoreClick() {
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(WebUrl.INSTAGRAM_URL)))
    }

    private fun loadSubCategories(category: Category) {
        selectedCategory = category
        // Both requests are disposed before the clear, so neither old result can refill the lists
        // that were just emptied.
        subCategoryCall?.dispose()
        templateCall?.dispose()
        subCategoryAdapter.clearItems()
        artAndGraphicsAdapter.clearItems()
        // When offline, a toast is shown and the lists stay empty, but selectedCategory has
        // already changed.
        if (!isOnline()) return

        // The when is exhaustive over Category, so a new constant fails to compile until it is
        // handled here and in thumbnailUrl.
        val call = when (category) {
            Category.POSTERS, Category.TEMPLATES -> repository.fetchPosterCategories()
            Category.QUOTE -> repository.fetchQuoteCategories()
            Category.INVITATION -> repository.fetchInvitationCategories()
            Category.STORIES -> repository.fetchStoryCategories()
            Category.LOGOS -> repository.fetchLogoCategories()
            Category.INSTAPOSTS -> repository.fetchInstapostCategories()
        }
        subCategoryCall = call
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                // Gson leaves data null when the answer has none.
                val subCategories = response.data.orEmpty()
                // With three sub-categories, the first is highlighted and its templates are
                // fetched. An empty answer loads nothing.
                subCategories.firstOrNull()?.isSelected = true
                subCategoryAdapter.addItems(subCategories)
                subCategories.firstOrNull()?.let { loadTemplates(it) }
            }, ::showError)
    }

    private fun loadTemplates(subCategory: SubCategoryInfo) {
        // Copied now because selectedCategory may change before the response arrives.
        val category = selectedCategory
        templateCall?.dispose()
        artAndGraphicsAdapter.clearItems()
        if (!isOnline()) return

        // The repository returns raw JSON. subscribeOn applies upstream, so the Gson parse in map
        // runs on an io thread and not on the main thread.
        templateCall = repository.fetchArtAndGraphics(subCategory.categoryUrl)
            .map { json ->
                val type = object : TypeToken<List<PosterMetaInfo>>() {}.type
                val posters: List<PosterMetaInfo> = Gson().fromJson(json, type)
                // Each poster records its index in the list, its sub-category id and its category.
                posters.forEachIndexed { index, poster ->
                    poster.position = index
                    poster.subCategoryId = subCategory.categoryId
                    poster.categoryId = category
                    // Gson does not apply Kotlin defaults, so the declared default is set here.
                    poster.isWaterMarkRequred = true
                }
                posters
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ posters ->
                ArtAndGraphicsAdapter.setInitThumbnailUrl(thumbnailUrl(category))
                // These setters act on ArtAndGraphicsAdapter's companion, so they are shared by
                // every instance. They run before addItems so the new rows bind with this
                // sub-category's URLs.
                ArtAndGraphicsAdapter.setMidThumbnailUrl(
                    thumbnailFolder(category, subCategory.categoryId)
                )
                ArtAndGraphicsAdapter.setId(subCategory.categoryId)
                artAndGraphicsAdapter.addItems(PosterBox.createPoster(posters))
                // The request-more tile is appended after the posters only when hasEnoughItems
                // returns true.
                if (artAndGraphicsAdapter.hasEnoughItems(posters)) {
                    artAndGraphicsAdapter.addItems(listOf(PosterBox.createRequestMore()))
                }
            }, ::showError)
    }

    private fun thumbnailUrl(category: Category): String = when (category) {
        Category.POSTERS, Category.TEMPLATES -> WebUrl.POSTER_THUMBNAIL_URL
        Category.QUOTE -> WebUrl.QUOTE_THUMBNAIL_URL
        Category.INVITATION -> WebUrl.INVITATION_THUMBNAIL_URL
        Category.STORIES -> WebUrl.STORY_THUMBNAIL_URL
        Category.LOGOS -> WebUrl.LOGO_THUMBNAIL_URL
        Category.INSTAPOSTS -> WebUrl.INSTA_POST_THUMBNAIL_URL
    }

    /** The subcategory's folder, as PosterCreatorViewModel.getEndBackgroundUrl begins it. */
    private fun thumbnailFolder(category: Category, subCategoryId: String): String =
        when (category) {
            // For sub-category "abc": STORIES and QUOTE give "abc/", LOGOS gives
            // "categoryData/abc/", and every other category gives "abctemplates/".
            Category.STORIES, Category.QUOTE -> "$subCategoryId/"
            Category.LOGOS -> "categoryData/$subCategoryId/"
            else -> "${subCategoryId}templates/"
        }

    private fun isOnline(): Boolean {
        // Returns false and shows a toast only when the fragment is still attached; when it is
        // detached, nothing is shown.
        if (NetworkUtil.isNetAvail(context)) return true
        context?.showToast(getString(R.string.alert_no_internet))
        return false
    }

    private fun showError(error: Throwable) {
        // Uses the error's message, or its toString when the message is null.
        context?.showToast(error.message ?: error.toString())
    }

    /**
     * Declared inner so that its rows can read subCategoryTitles and call loadTemplates on the
     * fragment.
     */
    private inner class SubCategoryAdapter :
        RecyclerViewBaseAdapter<SubCategoryInfo, SubCategoryAdapter.ViewHolder>() {

        inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val tvTitle: TextView = ViewCompat.requireViewById(view, R.id.tv_sub_category_title)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.list_item_sub_category, parent, false)
        )

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val model = items[position]
            holder.tvTitle.text = subCategoryTitles[model.categoryId] ?: model.categoryId
            holder.tvTitle.isSelected = model.isSelected
            holder.itemView.setOnClickListener {
                // Single choice: every flag is cleared, the tapped row is marked, the whole list
                // is redrawn, and then its templates are loaded.
                items.forEach { it.isSelected = false }
                model.isSelected = true
                notifyDataSetChanged()
                loadTemplates(model)
            }
        }
    }
}
