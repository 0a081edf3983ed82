/*
 * Keeps three linked index pairs for a conference scene pager: the page indicator, the current
 * gallery content page, and the slot of the gallery pager that shows it. Each pair is an IndexInfo
 * whose current and max index start at -1. init fills them in lazily, and many public calls run it
 * first whenever the indicator pair is invalid. UI events arrive through onIndicatorIndexChanged,
 * onMainPageIndexChanged and onGalleryPageIndexChanged, and each one updates the other pairs to
 * match. The indicator lists the basic scenes from getBaseCount first, then one entry per gallery
 * content page, capped at index 9. Changing the gallery mode resets and rebuilds the pairs, while
 * a new content count trims or extends them.
 */
package com.belrozo.videobox.conference.viewmodel.model.scene;

import android.graphics.Point;

import androidx.annotation.IntDef;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.CallStateHelper;
import com.belrozo.videobox.VideoBoxApplication;
import com.belrozo.videobox.AudioFeatureGate;
import com.belrozo.videobox.conference.helper.VideoUtils;
import com.belrozo.videobox.helper.CameraLog;
import com.belrozo.videobox.util.ChatSessionUtil;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import us.zoom.androidlib.util.ZMLog;
import us.zoom.androidlib.utils.ZmDeviceUtils;
import us.zoom.androidlib.utils.ZmExceptionDumpUtils;

/**
 * 1. 管理页码信息
 */
public class ZmSceneUIPosInfo {
    // 界面上展示的最大的 indicator 数量
    public static final int MAX_INDICATOR_COUNT = 5;
    private static final String TAG = "ZmSceneUIPosInfo";
    /**
     * Caps the number of indicator entries: every max computed for the indicator is min(count, 10)
     * - 1.
     */
    private static final int UNUSED_MAX_INDEX = 10;
    /**
     * The last indicator index, 9. setIndicatorIndex, onIndicatorIndexChanged and
     * onMainPageIndexChanged clamp the indicator to it, and the gallery page count is ceil(9 /
     * videos per page).
     */
    private static final int MAX_INDICATOR_INDEX = UNUSED_MAX_INDEX - 1;
    /**
     * The main pager page that holds the gallery, with the basic scenes on the pages just before
     * it. With two basic scenes, indicator entries 0 and 1 map to pages 0 and 1; with one basic
     * scene, entry 0 maps to page 1.
     */
    private static int mainPageIndex = 2;
    /**
     * The slot of the gallery pager that shows the current content page. In gallery mode slots run
     * 1 to 3 inside a five-page pager; otherwise they run 0 to page count - 1.
     */
    @NonNull
    private IndexInfo galleryViewPageIndexInfo = new IndexInfo("GalleryViewPageIndexInfo");

    // Indicator 管理
    @NonNull
    private IndexInfo indicatorIndexInfo = new IndexInfo("IndicatorIndexInfo");

    // Gallery 模式下 fragment 的 id 管理
    @NonNull
    private IndexInfo galleryViewPageContentIndexInfo = new IndexInfo("GalleryViewPageContentIndexInfo");
    /**
     * Drives both the content count read from VideoUtils and whether the gallery slot arithmetic
     * applies. Changing it through setActiveGalleryViewMode rebuilds all three pairs.
     */
    private @GalleryViewMode int activeGalleryViewMode = GALLERY_MODE;
    /**
     * isGalleryViewMode treats only MODE_FOURTH as non-gallery, so the other three modes share the
     * gallery slot layout.
     */
    public static final int MODE_FIRST = 0;
    public static final int GALLERY_MODE = 1;
    public static final int PRESENTER_MODE = 2;
    public static final int MODE_FOURTH = 3;


    /**
     * 设置 indicator 的当前索引
     *
     * @param index 目标 indicator 索引
     * @return true 为成功，false 为失败
     */
    private boolean setIndicatorIndex(int index) {
        // Builds the pairs lazily when the indicator pair is still unset, then checks again as a
        // guard. The exception goes to ZmExceptionDumpUtils and, if that returns, the call returns
        // false.
        if (!isIndicatorIndexValid()) {
            init();
        }
        if (!isIndicatorIndexValid()) {
            ZmExceptionDumpUtils
                    .throwRuntimeException(new IllegalArgumentException("setIndicatorIndex --content=" + this));
            return false;
        }
        ZMLog.d(TAG, "setIndicatorIndex start index=%d mIndicatorIndexInfo=%s", index,
                indicatorIndexInfo.toString());
        if (index < 0) {
            ZmExceptionDumpUtils
                    .throwRuntimeException(new IndexOutOfBoundsException("setIndicatorIndex--content=" + this));
            return false;
        }
        // Indices past 9 are pinned to 9, so 12 becomes 9. applyCurIndex also raises the indicator
        // max if the new index exceeds it.
        if (index >= MAX_INDICATOR_INDEX) {
            IndexInfo.setCurIndex(indicatorIndexInfo, MAX_INDICATOR_INDEX);
        } else {
            IndexInfo.setCurIndex(indicatorIndexInfo, index);
        }
        ZMLog.d(TAG, "setIndicatorIndex end index=%d mIndicatorIndexInfo=%s", index, indicatorIndexInfo.toString());
        return true;
    }

    /**
     * 最大指示器索引
     */
    public static final int getMiddleIndicatorIndex() {
        // With five visible indicators this is 4, which getMaxGalleryPageIndex uses as its cap.
        return getMaxVisibleIndicators() - 1;
    }

    /**
     * @return gallery模式 页数最大值
     */
    public static final @IntRange(from = 1) int getMaxGalleryPageCount() {
        // The page count is ceil(9 / videos per page). For example, 4 videos give 9 % 4 = 1, so 2
        // + 1 = 3 pages; 9 videos give 1 page; 20 give 0 + 1 = 1.
        int videoCount = VideoUtils.getGalleryVideoCount();
        // A zero video count means one page, and returning here keeps the divisions below from
        // dividing by zero.
        if (videoCount == 0) {
            return 1;
        }

        // 向上取整
        int maxPageIndex = MAX_INDICATOR_INDEX % videoCount == 0 ? MAX_INDICATOR_INDEX / videoCount
                : MAX_INDICATOR_INDEX / videoCount + 1;
        if (maxPageIndex < 1) {
            return 1;
        }
        return maxPageIndex;
    }

    /**
     * Pages of the main gallery pager: slots 1..3 and a wrap-around edge on each side.
     */
    public static int getMainPageCount() {
        return 5;
    }

    /**
     * From the middle slot the main gallery pager keeps its pages two to each side.
     */
    public static int getMainOffscreenPageLimit() {
        return 2;
    }

    /**
     * Pages of the other gallery pager, which does not wrap: one per gallery page.
     */
    public static int getOtherPageCount() {
        return getMaxGalleryPageCount();
    }

    public static int getOtherOffscreenPageLimit() {
        // Keeps at least one page offscreen even when the highest page index is 0.
        return Math.max(1, getMaxGalleryPageIndex());
    }

    /**
     * @return gallery模式 索引最大值
     */
    public static final int getMaxGalleryPageIndex() {
        // Uses the same ceiling as getMaxGalleryPageCount, then takes count - 1 capped at
        // getMiddleIndicatorIndex (4). One video per page gives 9 pages and index 8, capped to 4.
        // With a zero count it returns 1, not 0.
        int videoCount = VideoUtils.getGalleryVideoCount();
        if (videoCount == 0) {
            return 1;
        }

        int maxPageCount = MAX_INDICATOR_INDEX % videoCount == 0 ? MAX_INDICATOR_INDEX / videoCount
                : MAX_INDICATOR_INDEX / videoCount + 1;
        if (maxPageCount < 1) {
            return 1;
        }
        int maxPageIndex = maxPageCount - 1;
        return maxPageIndex < getMiddleIndicatorIndex() ?
                maxPageIndex : getMiddleIndicatorIndex();
    }

    /**
     * @return 获取 gallery fragment 的最大数量
     */
    private int getGalleryPageContentCount() {
        // There are no content pages while the feature gate is off; otherwise the count depends on
        // the active gallery mode.
        if (!AudioFeatureGate.isEnabled()) {
            return 0;
        }
        return VideoUtils.getGalleryRowCountForMode(activeGalleryViewMode);
    }

    /**
     * infos 为默认值时调用，初始化 infos
     */
    private void init() {
        CameraLog.log("init");

        // Rebuilds the pairs from the current counts. The indicator starts on the last basic scene
        // (or 0 with none), so the first content entry is the one right after it.
        int basicSceneCount = getBaseCount();
        int galleryPageContentCount = getGalleryPageContentCount();
        // With gallery content the indicator holds base + content entries, capped at ten. One
        // basic scene and three content pages give cur 0 and max min(4, 10) - 1 = 3.
        if (galleryPageContentCount > 0) {
            if (basicSceneCount < 1) {
                IndexInfo
                        .setCurIndex(indicatorIndexInfo, 0);
                IndexInfo.setMaxIndex(indicatorIndexInfo,
                        Math.min(galleryPageContentCount, UNUSED_MAX_INDEX) - 1);
            } else {
                IndexInfo
                        .setCurIndex(indicatorIndexInfo, basicSceneCount - 1);
                IndexInfo.setMaxIndex(indicatorIndexInfo,
                        Math.min(basicSceneCount + galleryPageContentCount, UNUSED_MAX_INDEX) - 1);
            }
            // Content pages are indexed 0 to count - 1, and the current one is set to the first.
            IndexInfo
                    .setMaxIndex(galleryViewPageContentIndexInfo,
                            galleryPageContentCount - 1);
            IndexInfo
                    .setCurIndex(galleryViewPageContentIndexInfo,
                            0);
            PageIndexRange
                    range = getPageIndexRange(isGalleryViewMode());
            // Pager max is the range end when contents fill every slot, else start + content count - 1.
            // Gallery example: content 2 gives max 2 while cur starts at slot 1.
            IndexInfo.setMaxIndex(galleryViewPageIndexInfo,
                    galleryPageContentCount >= PageIndexRange.getCount(range) ? PageIndexRange
                            .getEnd(range) : PageIndexRange.getStart(range) + galleryPageContentCount - 1);
            // The pager starts at the first slot of the range: 1 in gallery mode, 0 otherwise.
            IndexInfo.setCurIndex(galleryViewPageIndexInfo, PageIndexRange.getStart(range));
        } else {
            // Without content only the indicator pair is set, covering the basic scenes or a
            // single entry. The content and pager pairs keep their current values, which are -1
            // after a reset.
            IndexInfo.setCurIndex(indicatorIndexInfo,
                    basicSceneCount < 1 ? 0 : basicSceneCount - 1);
            IndexInfo.setMaxIndex(indicatorIndexInfo, basicSceneCount >= 1
                    ? basicSceneCount - 1 : 0);
        }
    }

    /**
     * Indicator 的索引信息是否有效
     *
     * @return true 为有效，false 为无效
     */
    private boolean isIndicatorIndexValid() {
        // Indicator validity is the trigger for lazy initialisation: callers run init when this is
        // false.
        return indicatorIndexInfo.isValid();
    }

    /**
     * 重置所有 IndexInfo 的内容（用于切换 gallery 模式后）
     */
    private void resetIndexInfo() {
        // Puts all three pairs back to -1 so that the next init fills them from scratch.
        IndexInfo.reset(indicatorIndexInfo);
        IndexInfo.reset(galleryViewPageContentIndexInfo);
        IndexInfo.reset(galleryViewPageIndexInfo);
    }

    /**
     * 获取特定 gallery pager 的 fragment 索引
     *
     * @param pageIndex pager 在列表上的索引位置
     */
    @IntRange(from = -1)
    public int getGalleryPageContentIndex(int pageIndex) {
        // Maps a slot of the gallery pager to a content page index. Returns -1 when the content
        // pair is unset even after init.
        if (!isIndicatorIndexValid()) {
            init();
        }
        if (!galleryViewPageContentIndexInfo.isValid()) {
            return -1;
        }
        PageIndexRange
                range = getPageIndexRange(isGalleryViewMode());
        // Valid slots run 0 to start + end. That is 0 to 4 in gallery mode, matching the five main
        // pages, and 0 to the last page otherwise.
        if (pageIndex < 0 || pageIndex > range.getSum()) {
            ZmExceptionDumpUtils
                    .throwRuntimeException(
                            new IndexOutOfBoundsException("getGalleryPageContentIndex--content=" + this));
            return 0;
        }

        // delta is the content index shown in slot 0. In gallery mode content 4 sits in slot 4 % 3
        // + 1 = 2, so delta is 2 and slots 1 to 3 show content 3 to 5.
        int delta = galleryViewPageContentIndexInfo.getCurIndex()
                - getPageIndexOffset(galleryViewPageContentIndexInfo.getCurIndex());
        int contentPageIndex;
        ZMLog.d(TAG,
                "getGalleryPageContentIndex pageIndex=%d delta =%d mGalleryViewPageContentIndexInfo=%s mGalleryViewPageIndexInfo =%s" + " mActiveGalleryViewMode=%d",
                pageIndex, delta, galleryViewPageContentIndexInfo.toString(), galleryViewPageIndexInfo.toString(),
                activeGalleryViewMode);
        if (isGalleryViewMode()) {
            // The edge slots use the same delta + slot but are clamped: slot 0 to at least 0, and
            // slot 4 (delta + end + 1) to the content max. With delta 2 and max 4, slot 4 gives 6,
            // which is clamped to 4.
            if (pageIndex == 0) {
                contentPageIndex = delta + 1 - 1;
                if (contentPageIndex < 0) {
                    contentPageIndex = 0;
                }
            } else if (pageIndex == range.getSum()) {
                contentPageIndex =
                        delta + PageIndexRange.getEnd(range) + 1;
                if (contentPageIndex > galleryViewPageContentIndexInfo.getMaxIndex()) {
                    contentPageIndex = galleryViewPageContentIndexInfo.getMaxIndex();
                }
            } else {
                contentPageIndex = delta + pageIndex;
            }
        } else {
            // Outside gallery mode slots map straight through with no clamp. With 3 pages and
            // content 4, delta is 3, so slot 2 shows content 5.
            contentPageIndex = delta + pageIndex;
        }
        ZMLog.d(TAG, "getGalleryPageContentIndex contentPageIndex=%d ", contentPageIndex,
                galleryViewPageContentIndexInfo.getMaxIndex());
        // A negative result goes to ZmExceptionDumpUtils; if that returns, 0 is used instead.
        if (contentPageIndex < 0) {
            ZmExceptionDumpUtils.throwRuntimeException(new IndexOutOfBoundsException(
                    "getPageContentIndex pageContentIndex is less than o--content=" + this));
            return 0;
        }
        return contentPageIndex;
    }

    /**
     * @param realPageIndex 根据真实索引计算出对应的 pageIndex
     * @return pageIndex
     */
    public int getPageIndexOffset(@IntRange(from = 0) int realPageIndex) {
        // Gives the slot for a content index: content % slot count, plus 1 in gallery mode so the
        // result lands in slots 1 to 3. Content 5 gives slot 3 in gallery mode, and slot 2 with
        // three non-gallery pages.
        boolean isGalleryViewMode = isGalleryViewMode();
        PageIndexRange
                range = getPageIndexRange(isGalleryViewMode);
        if (!isGalleryViewMode) {
            return realPageIndex % PageIndexRange.getCount(range);

        } else {
            return realPageIndex % PageIndexRange.getCount(range) + 1;
        }
    }

    /**
     * The gallery content index shown in pager slot 0 (as in getGalleryPageContentIndex), 0 when
     * there is no gallery content.
     */
    public int getIndexOffset() {
        // Going through the getter runs init if needed. An unset content index (-1) gives an
        // offset of 0.
        int cur = getGalleryPageContentIndexInfo().getCurIndex();
        return cur < 0 ? 0 : cur - getPageIndexOffset(cur);
    }

    /**
     * 检测索引有效性
     *
     * @param pageIndex 需要被检测的索引
     * @return true 为有效，false 为无效
     */
    public boolean isValidGalleryPageContentIndex(int pageIndex) {
        // Rejects negative indices, and also every index while the content max is -1 (no content).
        if (pageIndex < 0) {
            return false;
        }
        return pageIndex <= galleryViewPageContentIndexInfo.getMaxIndex();
    }

    /**
     * @return gallery 模式下 pager 的索引信息
     */
    @NonNull
    public IndexInfo getGalleryPageIndexInfo() {
        // Returns the live pair, so callers that change it through the IndexInfo setters change
        // this object's state.
        if (!isIndicatorIndexValid()) {
            init();
        }
        return galleryViewPageIndexInfo;
    }

    /**
     * @return indicator 的索引信息
     */
    @NonNull
    public IndexInfo getIndicatorIndexInfo() {
        if (!isIndicatorIndexValid()) {
            init();
        }
        return indicatorIndexInfo;
    }

    /**
     * @return 实体场景的名称列表
     */
    @NonNull
    public List<String> getSceneNames() {
        // Builds one name per indicator entry from 0 to the indicator max, without running init.
        // An unset indicator (max -1) gives an empty list.
        final ArrayList<String> sceneNames = new ArrayList<>();
        final int indicatorMaxIndex = indicatorIndexInfo.getMaxIndex();

        if (indicatorMaxIndex >= 0) {
            for (int index = 0; index <= indicatorMaxIndex; index++) {
                // Entry 0 is scene 0 when drive mode is on, else scene 1; entry 1 is scene 1 or
                // scene 2 in the same way; every later entry is scene 2. With drive mode on and
                // max 3, the list holds scenes 0, 1, 2, 2.
                ZmSceneUIInfo
                        sceneInfo = index == 0 ? ChatSessionUtil.isDriveModeEnabled() ? ZmSceneUIInfo.getSceneInfo(0) : ZmSceneUIInfo.getSceneInfo(
                                1) : index == 1 ?
                        ChatSessionUtil.isDriveModeEnabled() ? ZmSceneUIInfo.getSceneInfo(1) : ZmSceneUIInfo.getSceneInfo(2) :
                        ZmSceneUIInfo
                                .getSceneInfo(2);
                sceneNames.add(sceneInfo.getSceneName());
            }
        }
        return sceneNames;
    }

    /**
     * 基本场景数量可能被改变时调用
     */
    public void onBasicSceneCountChange() {
        // Recomputes only the indicator pair and moves it to the last basic scene; the content and
        // pager pairs are left as they are.
        ZMLog.d(TAG, "onBasicSceneCountChange: ");
        int basicSceneCount = getBaseCount();
        int galleryPageContentCount = getGalleryPageContentCount();
        // The max covers basic scenes plus content, capped at ten. Two basic scenes and no content
        // give cur 1, max 1; two basic scenes and twelve content pages give max 9.
        if (basicSceneCount > 0) {
            IndexInfo.setCurIndex(indicatorIndexInfo, basicSceneCount - 1);
            int maxIndex = basicSceneCount + galleryPageContentCount;
            IndexInfo.setMaxIndex(indicatorIndexInfo,
                    Math.min(maxIndex, UNUSED_MAX_INDEX) - 1);
        } else {
            IndexInfo.setCurIndex(indicatorIndexInfo, 0);
            if (galleryPageContentCount > 0) {
                IndexInfo.setMaxIndex(indicatorIndexInfo,
                        Math.min(galleryPageContentCount, UNUSED_MAX_INDEX) - 1);
            } else {
                IndexInfo.setMaxIndex(indicatorIndexInfo, 0);
            }
        }
    }

    /**
     * 刷新 gallery fragment 的数量
     *
     * @return true 为更新，false 为未更新
     */
    public boolean refreshGalleryPageContentCount() {
        if (!isIndicatorIndexValid()) {
            init();
        }
        if (!isIndicatorIndexValid()) {
            ZmExceptionDumpUtils
                    .throwRuntimeException(
                            new IllegalArgumentException(
                                    "refreshGalleryPageContentCount --content=" + this));
            return false;
        }
        int count = getGalleryPageContentCount();
        ZMLog.d(TAG, "refreshGalleryPageContentCount count=%d", count);
        if (count < 0) {
            ZmExceptionDumpUtils.throwRuntimeException(
                    new IndexOutOfBoundsException("refreshGalleryPageContentCount--content=" + this));
            return false;
        }

        ZMLog.d(TAG, "onDataChanged before refreshGalleryPageContentCount =%s", toString());

        int oldGalleryContentMaxIndex = galleryViewPageContentIndexInfo.getMaxIndex();
        int newGalleryContentMaxIndex = count - 1;

        // An unchanged max means there is nothing to do. That covers the same count as before, and
        // also a count of 0 while the content pair is already reset (max -1).
        if (oldGalleryContentMaxIndex == newGalleryContentMaxIndex) {
            return false;
        }

        int basicSceneCount = getBaseCount();
        // With no content, the content and pager pairs are reset and the indicator is cut back to
        // the basic scenes. Its current index moves onto the last basic scene if it pointed at
        // content.
        if (count < 1) {
            IndexInfo
                    .reset(galleryViewPageContentIndexInfo);
            IndexInfo.reset(galleryViewPageIndexInfo);

            if (basicSceneCount >= 1) {
                if (indicatorIndexInfo.getCurIndex() >= basicSceneCount) {
                    IndexInfo
                            .setCurIndex(indicatorIndexInfo, basicSceneCount - 1);
                }
                IndexInfo.setMaxIndex(indicatorIndexInfo, basicSceneCount - 1);
            } else {
                IndexInfo
                        .setCurIndex(indicatorIndexInfo, 0);
                IndexInfo.setMaxIndex(indicatorIndexInfo, 0);
            }

            ZMLog.d(TAG, "onDataChanged after refreshGalleryPageContentCount =%s", toString());
            return true;
        }

        // The old content index counts as 0 when the pair is unset. So the comparison further down
        // sees a change only when the new max clamps a valid index.
        int oldGalleryContentCurIndex = galleryViewPageContentIndexInfo.getCurIndex();
        oldGalleryContentCurIndex = !galleryViewPageContentIndexInfo
                .isValid() ? 0 : oldGalleryContentCurIndex;
        // applyMaxIndex lowers the content index when it lies past the new max. Max 5 and cur 5
        // with a new count of 3 leave cur 2.
        IndexInfo
                .setMaxIndex(galleryViewPageContentIndexInfo, newGalleryContentMaxIndex);
        // The indicator max follows the new count. applyMaxIndex also pulls the indicator's
        // current index down if it now lies past the end.
        if (basicSceneCount >= 1) {
            int maxIndex = basicSceneCount + count;
            IndexInfo.setMaxIndex(indicatorIndexInfo,
                    Math.min(maxIndex, UNUSED_MAX_INDEX) - 1);
        } else {
            IndexInfo.setMaxIndex(indicatorIndexInfo,
                    Math.min(count, UNUSED_MAX_INDEX) - 1);
        }
        PageIndexRange
                range = getPageIndexRange(isGalleryViewMode());
        // The pager max is the range end when the content fills every slot, otherwise start +
        // count - 1. With three non-gallery pages and a count of 2, the max is 0 + 2 - 1 = 1.
        IndexInfo
                .setMaxIndex(galleryViewPageIndexInfo,
                        count < PageIndexRange.getCount(range) ? PageIndexRange.getStart(range)
                                + count - 1
                                : PageIndexRange.getEnd(range));
        int currentGalleryContentCurIndex = galleryViewPageContentIndexInfo.getCurIndex();
        if (!galleryViewPageContentIndexInfo.isValid()) {
            IndexInfo
                    .setCurIndex(galleryViewPageContentIndexInfo, 0);
            currentGalleryContentCurIndex = 0;
        }
        // Continuing the example, the content index moved from 5 to 2, so in gallery mode the
        // pager goes to slot 2 % 3 + 1 = 3.
        if (oldGalleryContentCurIndex != currentGalleryContentCurIndex) {
            IndexInfo.setCurIndex(galleryViewPageIndexInfo,
                    getPageIndexOffset(currentGalleryContentCurIndex));
        }
        ZMLog.d(TAG, "onDataChanged after refreshGalleryPageContentCount =%s", toString());
        return true;
    }

    @Override
    @NonNull
    public String toString() {
        // The fields are labelled with m-prefixed names, and mBaseCount is computed afresh on each
        // call.
        return "ZmSceneUIPosInfo{" +
                "mBaseCount=" + getBaseCount() +
                ", mGalleryViewPageIndexInfo=" + galleryViewPageIndexInfo +
                ", mIndicatorIndexInfo=" + indicatorIndexInfo +
                ", mGalleryViewPageContentIndexInfo=" + galleryViewPageContentIndexInfo +
                ", mActiveGalleryViewMode=" + activeGalleryViewMode +
                '}';
    }

    /**
     * @return gallery 模式 fragment 的索引信息
     */
    public IndexInfo getGalleryPageContentIndexInfo() {
        if (!isIndicatorIndexValid()) {
            init();
        }
        return galleryViewPageContentIndexInfo;
    }

    /**
     * indicator 索引改变时调用
     *
     * @param index indicator item 的索引，从 0 开始
     */
    @Nullable
    public Point onIndicatorIndexChanged(@IntRange(from = 0) int index) {

        // Maps an indicator change to the main page (x) and the content index (y, -1 for a basic
        // scene) to show. Returns null for no move: when the index is already current, the pairs
        // cannot be built, the index is negative, or the indicator is already pinned at 9.
        if (indicatorIndexInfo.isValid()
                && index == indicatorIndexInfo.getCurIndex()) {
            ZMLog.d(TAG,
                    "onIndicatorIndexChanged return index=%d" + " mIndicatorIndexInfo=%s mActiveGalleryViewMode=%d",
                    index, indicatorIndexInfo.toString(), activeGalleryViewMode);
            return null;
        }

        if (!isIndicatorIndexValid()) {
            init();
        }
        if (!isIndicatorIndexValid()) {
            ZmExceptionDumpUtils
                    .throwRuntimeException(new IllegalArgumentException("onIndicatorIndexChanged --content=" + this));
            return null;
        }
        ZMLog.d(TAG, "onDataChanged before moveIndicatorIndexTo =%s", toString());
        if (index < 0) {
            ZmExceptionDumpUtils
                    .throwRuntimeException(new IndexOutOfBoundsException("onIndicatorIndexChanged--content=" + this));
            return null;
        }

        if (index == MAX_INDICATOR_INDEX
                && index == indicatorIndexInfo.getMaxIndex()
                && index == indicatorIndexInfo.getCurIndex()) {
            return null;
        }

        ZMLog.d(TAG, "onIndicatorIndexChanged real start index=%d" + " mPageIndexInfo=%s mActiveGalleryViewMode=%d",
                index, indicatorIndexInfo.toString(), activeGalleryViewMode);
        Point result;
        // Indicator entries below the base count are basic scenes and the rest are content pages,
        // so content index = index - base.
        int basicSceneCount = getBaseCount();
        int pageContentItemCount = index - basicSceneCount;

        if (pageContentItemCount < 0) {
            // Moving to a basic scene rewinds the gallery to its first content page and first
            // slot, provided there is any content.
            if (galleryViewPageContentIndexInfo
                    .getMaxIndex() >= 0) {
                IndexInfo
                        .setCurIndex(galleryViewPageContentIndexInfo,
                                0);
                IndexInfo
                        .setCurIndex(galleryViewPageIndexInfo,
                                PageIndexRange.getStart(getPageIndexRange(isGalleryViewMode())));
            }
        } else {
            // The content index goes into the content pair unclamped, and applyCurIndex raises the
            // content max if it is exceeded. Base 1 and index 5 give content 4 at gallery slot 4 %
            // 3 + 1 = 2.
            IndexInfo
                    .setCurIndex(galleryViewPageContentIndexInfo, pageContentItemCount);
            IndexInfo.setCurIndex(galleryViewPageIndexInfo,
                    getPageIndexOffset(pageContentItemCount));
        }
        if (index >= MAX_INDICATOR_INDEX) {
            IndexInfo.setCurIndex(indicatorIndexInfo, MAX_INDICATOR_INDEX);
        } else {
            IndexInfo.setCurIndex(indicatorIndexInfo, index);
        }
        // index ≥ 0
        result = new Point();
        // Basic scenes sit just before main page 2. Base 2 maps index 0 and 1 to pages 0 and 1;
        // base 1 maps index 0 to page 1.
        if (index < basicSceneCount) {
            result.x = mainPageIndex + index - basicSceneCount;
            result.y = -1;
        } else {
            // Content uses main page 2 on a tablet, where the base count is 0, and the page
            // numbered by the base count elsewhere. Base 1 and index 3 give (1, 2).
            result.x = ZmDeviceUtils
                    .isTabletNew(VideoBoxApplication.getNonNullInstance())
                    ? mainPageIndex : basicSceneCount;

            result.y = pageContentItemCount;
        }
        ZMLog.d(TAG, "onDataChanged after moveIndicatorIndexTo  =%s", toString());
        return result;
    }

    /**
     * 主页面索引改变时调用
     *
     * @param pageIndex 主页面的索引
     * @return true 为成功，false 为失败
     */
    public boolean onMainPageIndexChanged(int pageIndex) {
        // Maps a main pager page back to an indicator entry. It returns false without changes for
        // pages past 2, for the gallery page when there is no content, and for a drive scene while
        // drive mode is off.
        if (!isIndicatorIndexValid()) {
            init();
        }

        ZMLog.d(TAG, "onDataChanged before onMainPageIndexChanged =%s", toString());

        if (!isIndicatorIndexValid()) {
            ZmExceptionDumpUtils.throwRuntimeException(
                    new IllegalArgumentException("onMainPageIndexChanged --content=" + this));
            return false;
        }
        if (pageIndex > mainPageIndex) {
            ZmExceptionDumpUtils
                    .throwRuntimeException(
                            new IndexOutOfBoundsException("onMainPageIndexChanged pageIndex=" + pageIndex + "--content="
                                    + this));
            return false;
        }

        if (pageIndex == mainPageIndex
                && getGalleryPageContentCount() < 1) {
            return false;
        }
        if (ZmSceneUIInfo.getSceneInfo(pageIndex).isDriveScene()
                && !ChatSessionUtil.isDriveModeEnabled()) {
            ZMLog.d(TAG, "onMainPageIndexChanged should not move to drive mode");
            return false;
        }
        // The current content index, or 0 when unset, is added when landing on a gallery page.
        int galleryViewIndex = galleryViewPageContentIndexInfo.getCurIndex();
        galleryViewIndex = !galleryViewPageContentIndexInfo
                .isValid() ? 0 : galleryViewIndex;
        int basicSceneCount = getBaseCount();
        int indicatorIndex = 0;
        // For the gallery page the entry is base + content, so base 1 and content 3 give 4. Page 1
        // outside gallery mode gives base - 1 + content. Other pages give page - (2 - base), so
        // base 1 maps page 1 to 0. With no basic scenes the last two cases stay at 0.
        if (pageIndex == mainPageIndex) {
            indicatorIndex = basicSceneCount + galleryViewIndex;
        } else if (pageIndex == mainPageIndex - 1
                   && !isGalleryViewMode()) {
            if (basicSceneCount >= 1) {
                indicatorIndex = basicSceneCount - 1 + galleryViewIndex;
            }
        } else {
            if (basicSceneCount >= 1) {
                indicatorIndex = pageIndex - (mainPageIndex - basicSceneCount);
            }
        }
        // Clamped to 9 the same way as setIndicatorIndex, then written directly.
        if (indicatorIndex >= MAX_INDICATOR_INDEX) {
            indicatorIndex = MAX_INDICATOR_INDEX;
        }
        IndexInfo.setCurIndex(indicatorIndexInfo, indicatorIndex);
        ZMLog.d(TAG, "onDataChanged after onMainPageIndexChanged  =%s", toString());
        return true;
    }

    /**
     * @return 基础场景数量
     */
    @IntRange(from = 0)
    public int getBaseCount() {
        // Basic scenes exist only with the feature gate on, on a non-tablet, and while
        // CallStateHelper.isActive() is false. There are then 2 with a drive scene and 1 without.
        if (!AudioFeatureGate.isEnabled()) {
            return 0;
        }
        if (ZmDeviceUtils
                .isTabletNew(VideoBoxApplication.getNonNullInstance())) {
            return 0;
        }
        if (CallStateHelper.isActive()) {
            return 0;
        }
        return ChatSessionUtil.hasDriveScene() ?
                mainPageIndex : mainPageIndex - 1;
    }

    /**
     * @return true:画廊
     * false:非画廊
     */
    public boolean isGalleryViewMode() {
        // Every mode except MODE_FOURTH counts as gallery view, including MODE_FIRST and
        // PRESENTER_MODE.
        return activeGalleryViewMode != MODE_FOURTH;
    }

    /**
     * 设置 gallery 模式
     */
    public void setActiveGalleryViewMode(@GalleryViewMode int activeGalleryViewMode) {
        // A new mode changes the content count and the slot layout, so all pairs are reset first
        // and then rebuilt by init. Setting the same mode again keeps them.
        if (activeGalleryViewMode != this.activeGalleryViewMode) {
            this.activeGalleryViewMode = activeGalleryViewMode;
            resetIndexInfo();
            init();
        }
    }


    public @GalleryViewMode
    int getActiveGalleryViewMode() {
        return activeGalleryViewMode;
    }

    public boolean isPageMoveAllowed(int direction, boolean defaultAllowed) {
        // A negative direction is allowed only while content remains after the current page, and a
        // positive one only when the current page is past 0. Both are false with an unset content
        // pair, and direction 0 returns the caller's default.
        if (!isIndicatorIndexValid()) {
            init();
        }

        if (direction < 0) {
            return galleryViewPageContentIndexInfo
                           .isValid() && (galleryViewPageContentIndexInfo.getMaxIndex()
                                             > galleryViewPageContentIndexInfo.getCurIndex());
        } else if (direction > 0) {
            return galleryViewPageContentIndexInfo
                           .isValid() && galleryViewPageContentIndexInfo.getCurIndex() > 0;
        }
        return defaultAllowed;
    }

    /**
     * @param newPageIndex gallery pager 的索引
     */
    public boolean onGalleryPageIndexChanged(@IntRange(from = 0) int newPageIndex, boolean isSpotlight, boolean leftSwipe) {
        // Applies a gallery pager move; a slot equal to the current one returns false with no
        // change. isSpotlight is only used in the log.
        if (galleryViewPageIndexInfo.isValid()
                && newPageIndex == galleryViewPageIndexInfo.getCurIndex()) {
            ZMLog.d(TAG,
                    "onGalleryPageIndexChanged return index=%d"
                            + " mGalleryViewPageIndexInfo=%s isSpotlight=%b mActiveGalleryViewMode=%d", newPageIndex,
                    galleryViewPageIndexInfo.toString(), isSpotlight, activeGalleryViewMode);
            return false;
        }

        if (!isIndicatorIndexValid()) {
            init();
        }
        if (!isIndicatorIndexValid()) {
            ZmExceptionDumpUtils
                    .throwRuntimeException(new IllegalArgumentException("setPageIndex --content=" + this));
            return false;
        }
        ZMLog.d(TAG, "onDataChanged before onGalleryPageIndexChanged =%s ", toString());

        // Gallery mode uses slots 1 to 3 and falls back to slot 1 for an unset pager. Other modes
        // use 0 to page count - 1 and fall back to slot 0.
        int defaultPageIndex = isGalleryViewMode() ? 1 : 0;
        boolean isGalleryView = defaultPageIndex != 0;
        PageIndexRange
                range = getPageIndexRange(isGalleryView);
        if (newPageIndex >= PageIndexRange.getStart(range)
                && newPageIndex <= PageIndexRange.getEnd(range)) {
            int oldPageIndex = galleryViewPageIndexInfo.getCurIndex();
            oldPageIndex = !galleryViewPageIndexInfo
                    .isValid() ? defaultPageIndex : oldPageIndex;
            int deltaPageIndex = newPageIndex - oldPageIndex;
            int contentFragmentDeltaIndex;
            // The content moves by the slot delta, with one exception in gallery mode. There, a
            // jump of +2 on a left swipe counts as -1, and a jump of -2 otherwise counts as +1. So
            // going from slot 1 to slot 3 on a left swipe lowers the content index by one.
            if (deltaPageIndex > 0) {
                if (isGalleryView && leftSwipe && deltaPageIndex == 2) {
                    contentFragmentDeltaIndex = -1;
                } else {
                    contentFragmentDeltaIndex = deltaPageIndex;
                }
            } else {
                if (isGalleryView && !leftSwipe && deltaPageIndex == -2) {
                    contentFragmentDeltaIndex = 1;
                } else {
                    contentFragmentDeltaIndex = deltaPageIndex;
                }
            }
            // The new content index is not clamped here; applyCurIndex lifts the content max if
            // the index goes past it.
            int curRealPageIndex = IndexInfo.getCurIndexOf(galleryViewPageContentIndexInfo);
            curRealPageIndex = !galleryViewPageContentIndexInfo
                    .isValid() ? 0 : curRealPageIndex;
            int newRealIndex = curRealPageIndex + contentFragmentDeltaIndex;
            IndexInfo.setCurIndex(galleryViewPageContentIndexInfo,
                    newRealIndex);
            IndexInfo.setCurIndex(galleryViewPageIndexInfo, newPageIndex);

            // indicator和分页的联动
            final int basicSceneCount = getBaseCount();
            int indicatorIndex;
            // The indicator follows the content: base + content in gallery mode and base - 1 +
            // content otherwise, using 0 + content with no basic scenes. setIndicatorIndex then
            // clamps it to 9. Base 1 and content 2 in gallery mode give 3.
            if (isGalleryViewMode()) {
                indicatorIndex = basicSceneCount >= 1 ? basicSceneCount : 0;
            } else {
                indicatorIndex = basicSceneCount >= 1 ? basicSceneCount - 1 : 0;
            }
            setIndicatorIndex(indicatorIndex +
                                      IndexInfo.getCurIndexOf(galleryViewPageContentIndexInfo));
            ZMLog.d(TAG, "onDataChanged after onGalleryPageIndexChanged  =%s", toString());
            return true;
        }
        // A slot outside the range goes to ZmExceptionDumpUtils, and the call returns false if
        // that returns.
        ZmExceptionDumpUtils.throwRuntimeException(
                new IndexOutOfBoundsException("onGalleryPageIndexChanged index=" + newPageIndex + "--content="
                        + this));
        return false;
    }

    @NonNull
    private PageIndexRange getPageIndexRange(boolean isGalleryViewMode) {
        // Gallery mode always gets slots 1 to 3 (count 3); other modes get 0 to page count - 1.
        // The count guard substitutes 3 if the count is ever not positive.
        int start;
        int end;
        if (!isGalleryViewMode) {
            end = getMaxGalleryPageCount() - 1;
            start = 0;
        } else {
            end = 3;
            start = 1;
        }
        int count = end - start + 1;
        if (count <= 0) {
            ZMLog.e(TAG, "getPageIndexRange =%s", toString());
            ZmExceptionDumpUtils.throwNullPointException("delta=" + count + "--content=" + this);
            count = 3;
        }
        return new PageIndexRange(start, end, count);
    }

    /**
     * An immutable slot range whose count is passed in rather than derived. getSum is start + end,
     * the last slot getGalleryPageContentIndex accepts (4 in gallery mode).
     */
    public static class PageIndexRange {
        @IntRange(from = 0) private final int start;
        @IntRange(from = 0) private final int end;
        @IntRange(from = 1) private final int count;

        public PageIndexRange(@IntRange(from = 0) int start, @IntRange(from = 0) int end,
                @IntRange(from = 1) int count) {
            this.start = start;
            this.end = end;
            this.count = count;
        }

        public static int getStart(PageIndexRange range) {
            return range.start;
        }

        public static int getEnd(PageIndexRange range) {
            return range.end;
        }

        public static int getCount(PageIndexRange range) {
            return range.count;
        }

        public int getSum() {
            return start + end;
        }
    }

    /**
     * @return indicator能显示的最大数量
     */
    public static final int getMaxVisibleIndicators() {
        // This is five, since MAX_INDICATOR_COUNT is below the ten-entry cap.
        return Math.min(MAX_INDICATOR_COUNT, UNUSED_MAX_INDEX);
    }

    /**
     * A source-only int enum for the mode constants, checked by lint wherever it is annotated.
     */
    @Retention(RetentionPolicy.SOURCE)
    @Target({ElementType.LOCAL_VARIABLE, ElementType.PARAMETER, ElementType.METHOD, ElementType.FIELD})
    @IntDef({MODE_FIRST, GALLERY_MODE, PRESENTER_MODE, MODE_FOURTH})
    public @interface GalleryViewMode {
    }

    /**
     * 管理起止位置和当前位置
     */
    public static class IndexInfo {
        /**
         * A value of -1 marks unset; isValid needs both indices at 0 or above.
         */
        @NonNull private final String tag;
        private int curIndex = -1;
        private int maxIndex = -1;

        public IndexInfo(@NonNull String tag) {
            this.tag = tag;
        }

        /**
         * 提供对外设置当前索引
         *
         * @param indexInfo 索引信息
         * @param index     需要设置的索引
         */
        public static boolean setCurIndex(@NonNull IndexInfo indexInfo,
                @IntRange(from = -1) int index) {
            // Returns false only when the index is below -1 and applyCurIndex rejects it.
            return indexInfo.applyCurIndex(index);
        }

        /**
         * 提供外部设置最大索引
         *
         * @param indexInfo 索引信息
         * @param index     需要设置的索引
         */
        public static void setMaxIndex(@NonNull IndexInfo indexInfo, @IntRange(from = 0) int index) {
            indexInfo.applyMaxIndex(index);
        }

        /**
         * @param indexInfo 需要被重置的 IndexInfo
         */
        public static void reset(IndexInfo indexInfo) {
            indexInfo.resetIndexes();
        }

        /**
         * 重置当前索引和最大索引
         */
        private void resetIndexes() {
            curIndex = -1;
            maxIndex = -1;
        }

        @Override
        public boolean equals(@Nullable Object o) {
            // Equality and the hash use only the two indices, not the tag, so differently tagged
            // pairs with the same values are equal.
            if (this == o) {
                return true;
            }
            if (o == null || IndexInfo.class != o.getClass()) {
                return false;
            }
            IndexInfo indexInfo = (IndexInfo) o;
            return curIndex == indexInfo.curIndex
                    && maxIndex == indexInfo.maxIndex;
        }

        @Override
        public int hashCode() {
            return Objects.hash(curIndex, maxIndex);
        }

        @Override
        @NonNull
        public String toString() {
            return "IndexInfo{" +
                    "mTag=" + tag +
                    "mCurIndex=" + curIndex +
                    ", mMaxIndex=" + maxIndex +
                    '}';
        }

        /**
         * @return 当前索引
         */
        public static int getCurIndexOf(IndexInfo indexInfo) {
            // Same value as getCurIndex, which is -1 while unset.
            return indexInfo.curIndex;
        }

        /**
         * @return 当前索引
         */
        public @IntRange(from = 0)
        int getCurIndex() {
            return curIndex;
        }

        /**
         * 检测索引信息有效性
         *
         * @return true 为有效，false 为无效
         */
        public boolean isValid() {
            return curIndex >= 0 && maxIndex >= 0;
        }

        public void copyTo(@NonNull IndexInfo indexInfo) {
            // The max is copied before the current index. When the source max is -1, the target
            // rejects it and keeps its own max, but still takes cur -1.
            indexInfo.applyMaxIndex(this.maxIndex);
            indexInfo.applyCurIndex(this.curIndex);
        }

        /**
         * @return 最大索引
         */
        public @IntRange(from = 0)
        int getMaxIndex() {
            return maxIndex;
        }

        /**
         * @param maxIndex 最大索引
         */
        private void applyMaxIndex(@IntRange(from = 0) int maxIndex) {
            ZMLog.d(tag, "setmMaxIndex start %s", toString());
            // A negative max goes to ZmExceptionDumpUtils and, if that returns, is left unapplied.
            if (maxIndex < 0) {
                ZmExceptionDumpUtils
                        .throwRuntimeException(
                                new ArithmeticException("setmMaxIndex maxIndex=" + maxIndex + "--content=" + this));
                return;
            }
            this.maxIndex = maxIndex;
            // The current index is pulled down to the new max so it never points past the end: cur
            // 5 with max 2 becomes 2.
            if (curIndex > maxIndex) {
                curIndex = maxIndex;
            }
            ZMLog.d(tag, "setmMaxIndex end %s", toString());
        }

        /**
         * @param curIndex 当前索引
         */
        private boolean applyCurIndex(@IntRange(from = -1) int curIndex) {
            // -1 is accepted so that a pair can be unset again; lower values are rejected.
            if (curIndex < -1) {
                ZmExceptionDumpUtils.throwRuntimeException(
                        new ArithmeticException("setmCurIndex curIndex=" + curIndex + "--content=" + this));
                return false;
            }
            ZMLog.d(tag, "setmCurIndex start %s", toString());
            // A current index beyond the max extends the max to it instead of being clamped. cur 7
            // on max 4 leaves both at 7.
            if (curIndex > maxIndex) {
                maxIndex = curIndex;
            }
            this.curIndex = curIndex;
            ZMLog.d(tag, "setmCurIndex end %s", toString());
            return true;
        }
    }
}
