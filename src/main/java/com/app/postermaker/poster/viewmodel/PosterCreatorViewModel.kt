/*
 * Holds the state of a poster editor screen: the PosterMetaInfo the caller sets, the ordered list
 * of editable poster elements, and LiveData values the UI observes. fetchPosterResources reads
 * posterInfo, so setPosterInfo1 must be called first. It builds one download Observable for each
 * distinct font and each distinct poster image, zips them on the io scheduler, and publishes a
 * name-to-path map and the loading and error flags on the main thread. setPosterElementOrderedList
 * gives elements numeric ids, which updatePosterElement and removePosterElement look up.
 */
package com.app.postermaker.poster.viewmodel

import android.content.Context
import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.app.postermaker.enumeration.Category
import com.app.postermaker.extension.general.getPx
import com.app.postermaker.helper.DownloadResult
import com.app.postermaker.network.WebUrl
import com.app.postermaker.poster.model.ImageElement
import com.app.postermaker.poster.model.PosterElement
import com.app.postermaker.poster.model.PosterMetaInfo
import com.app.postermaker.poster.model.TextElement
import com.app.postermaker.poster.repository.PosterRepository
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class PosterCreatorViewModel : ViewModel() {

    private var repository: PosterRepository = PosterRepository()
    private val disposables = CompositeDisposable()
    /**
     * Reading this before setPosterInfo1 throws UninitializedPropertyAccessException.
     * fetchPosterResources, both URL helpers and getAppropriateMargin all read it.
     */
    lateinit var posterInfo: PosterMetaInfo
    /**
     * Maps each downloaded resource's file name to the String data of its successful result.
     * Downloads that did not succeed have no entry.
     */
    var resultPosterResPaths = MutableLiveData<HashMap<String, String>>()
    var isLoading = MutableLiveData<Boolean>()
    /**
     * first is true after a failed fetch and second carries the error message. A successful fetch
     * resets it to (false, "").
     */
    var isDataLoadingError = MutableLiveData<Pair<Boolean, String>>()
    private var isToolbarMenuShown = MutableLiveData<Boolean>()

    var fontName = ""
    private var posterElementsList = arrayListOf<PosterElement>()


    fun getLoadingStatus(): MutableLiveData<Boolean> {
        return this.isLoading
    }

    fun getDataLoadingError(): MutableLiveData<Pair<Boolean, String>> {
        return this.isDataLoadingError
    }

    fun getResultantPosterResPaths(): MutableLiveData<HashMap<String, String>> {
        return resultPosterResPaths
    }

    fun setPosterInfo1(posterInfo: PosterMetaInfo) {
        this.posterInfo = posterInfo
    }


    /**
     * Fonts are requested before images, but the zipped map is keyed by file name, so the order
     * does not matter to observers.
     */
    fun fetchPosterResources(context: Context) {
        val lstOfFontFamily =
            getDistinctFontNames(posterInfo.text) //fetch all unique fonts from text poster res

        val posterElements = posterInfo.poster

        val distinctPosterElements = ArrayList<ImageElement>()
        val lstOfAsyncTask = ArrayList<Observable<DownloadResult<*>>>()
        lstOfFontFamily.forEach { lstOfAsyncTask.add(repository.fetchFontFileObservable(context, it)) }

        // Keeps the first element for each posterImage. For example, images a, b, a lead to only
        // two image downloads, for a and b.
        posterElements.forEach {
            var isExist = false

            distinctPosterElements.forEach { img ->
                if (img.posterImage == it.posterImage) {
                    isExist = true
                }
            }

            if (!isExist) { //not duplicate poster content
                distinctPosterElements.add(it)
            }
        }

        // The base URL depends only on category and subCategoryId, so it is the same for every
        // image. If subCategoryId is empty, this throws to the caller before anything is
        // subscribed.
        distinctPosterElements.forEach {
            lstOfAsyncTask.add(repository.fetchImageFileObservable(
                    context, it.posterImage,
                    getInitBackgroundUrl() + getEndBackgroundUrl()
                )
            )
        }

        // zip emits one combined map only after every source has emitted. An error from any source
        // goes to onError, and no map is published.
        Observable
            .zip(lstOfAsyncTask) {

                val resultPosterDownloadResPaths = HashMap<String, String>(it.size)
                it.forEach {
                    // Only Success results are added. If two results share a fileName, the later
                    // one overwrites the earlier entry.
                    val downloadResult = it as DownloadResult<*>
                    if (downloadResult is DownloadResult.Success<*>) {
                        val resourceName = downloadResult.fileName
                        val directoryPath = downloadResult.data as String

                        resultPosterDownloadResPaths[resourceName] = directoryPath
                    }
                }
                resultPosterDownloadResPaths
            }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { isLoading.value = true }
            .subscribe(object : Observer<HashMap<String, String>> {
                override fun onSubscribe(d: Disposable) {
                    disposables.add(d)
                }

                override fun onNext(resultPosterDownloadResPaths: HashMap<String, String>) {
                    Log.i("on_neext", "called")

                    //all downloaded res paths
                    resultPosterResPaths.value = resultPosterDownloadResPaths
                    isLoading.value = false
                    isDataLoadingError.value = Pair(false, "")
                }

                override fun onError(e: Throwable) {
                    Log.e("testFont:", "" + e.message)
                    isLoading.value = false
                    isDataLoadingError.value = Pair(true, e.message.toString())
                }

                override fun onComplete() {

                }
            })

    }

    /**
     * distinct keeps the order in which each font first appears.
     */
    private fun getDistinctFontNames(lstOfPosterText: List<TextElement>): List<String> {
        val fontFamilies = ArrayList<String>()
        lstOfPosterText.forEach { fontFamilies.add(it.fontName) }
        return fontFamilies.distinct().toList()
    }

    private fun getInitBackgroundUrl(): String {
        val categoryId = posterInfo.categoryId

        // The when is used as a value, so every Category needs a branch. A new Category needs a
        // branch here and in getEndBackgroundUrl.
        return when (categoryId) {
            Category.TEMPLATES, Category.POSTERS, Category.INVITATION -> {
                WebUrl.BG_IMAGE_URL
            }
            Category.STORIES -> {
                WebUrl.STORY_THUMBNAIL_URL
            }
            Category.QUOTE -> {
                WebUrl.QUOTE_THUMBNAIL_URL
            }
            Category.LOGOS -> {
                WebUrl.LOGO_THUMBNAIL_URL
            }
            Category.INSTAPOSTS -> {
                WebUrl.INSTA_POST_THUMBNAIL_URL
            }
        }
    }

    private fun getEndBackgroundUrl(): String {
        val subCategoryId = posterInfo.subCategoryId
        val categoryId = posterInfo.categoryId
        if (subCategoryId.isEmpty()) {
            throw RuntimeException("Unknown subCategoryId $subCategoryId")
        }
        // For subCategoryId "x": STORIES and QUOTE give "x/xtemplatesbg/", TEMPLATES, POSTERS,
        // INSTAPOSTS and INVITATION give "xtemplates/xtemplatesbg/", and LOGOS gives
        // "categoryData/x/xbg/".
        return when (categoryId) {
            Category.STORIES -> {
                "$subCategoryId/$subCategoryId" + "templatesbg/"
            }
            Category.TEMPLATES, Category.POSTERS -> {
                "$subCategoryId" + "templates/" + "$subCategoryId" + "templatesbg/"
            }
            Category.QUOTE -> "$subCategoryId/$subCategoryId" + "templatesbg/"
            Category.INSTAPOSTS, Category.INVITATION -> {
                "$subCategoryId" + "templates/" + "$subCategoryId" + "templatesbg/"
            }
            Category.LOGOS -> {
                "categoryData/$subCategoryId/$subCategoryId" + "bg/"
            }

        }
    }

    override fun onCleared() {
        super.onCleared()
        // Disposes the pending downloads so their callbacks no longer write to this ViewModel's
        // LiveData.
        disposables.clear()
    }

    /**
     * Changes the matching element in place and stores the trimmed text. An unknown id changes
     * nothing.
     */
    fun updatePosterElement(id: Int, newResource: String) {
        for (posterElement in posterElementsList) {
            if (posterElement.id == id) {
                posterElement.newResource = newResource.trim()
                break // No need to continue iteration if we found the element
            }
        }
    }

    /**
     * Only the first element with this id is removed. The break also stops the loop from reading
     * indices that shifted after removeAt.
     */
    fun removePosterElement(id: Int) {
        for (i in posterElementsList.indices) {
            if (posterElementsList[i].id == id) {
                posterElementsList.removeAt(i)
                break // No need to continue iteration if we found the element
            }
        }
    }

    /**
     * Returns the backing list itself, so changes the caller makes to it change this ViewModel's
     * state.
     */
    fun getPosterElementsList(): ArrayList<PosterElement> {
        return posterElementsList
    }

    /**
     * Image elements come first, then text elements. For example, 2 images and 3 texts get ids 1–2
     * and 3–5, and only the first image gets true as the last argument.
     */
    fun setPosterElementOrderedList(posterMetaInfo: PosterMetaInfo) {
        var uniqueId = 1 //this id will be used in poster elements
        val elements = ArrayList<PosterElement>()
        posterMetaInfo.poster.forEachIndexed { index, posterRes ->

            elements.add(PosterElement.element(uniqueId++, null, true, posterRes, index == 0))
        }

        posterMetaInfo.text.forEach {
            elements.add(PosterElement.element(uniqueId++, null, true, it))
        }
        setPosterElementsList(elements)
    }

    fun setPosterElementsList(posterElementsList: ArrayList<PosterElement>) {
        // Refills the existing list instead of replacing it, so lists returned earlier by
        // getPosterElementsList stay current.
        this.posterElementsList.clear()
        this.posterElementsList.addAll(posterElementsList)
    }

    fun setToolbarMenuShown(shown: Boolean) {
        isToolbarMenuShown.value = shown
    }

    fun getToolbarMenuShown(): MutableLiveData<Boolean> {
        return isToolbarMenuShown
    }

    fun getAppropriateMargin(): Int {
        // Throws if posterInfo.poster is empty.
        val value = posterInfo.poster[0].side.toFloat()
        // The ranges are checked top to bottom, so a value on a boundary takes the lower band. For
        // example, 1f gives getPx(5) and 1.5f gives getPx(25). Values above 2 or below 0 give
        // getPx(85).
        return when (value) {
            in 0f..1f -> getPx(5)
            in 1f..1.3f -> getPx(15)
            in 1.3f..1.6f -> getPx(25)
            in 1.6f..2f -> getPx(35)
            else -> getPx(85)
        }
    }


}
