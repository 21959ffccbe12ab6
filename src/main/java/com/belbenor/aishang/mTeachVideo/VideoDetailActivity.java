package com.belbenor.aishang.mTeachVideo;

import com.belbenor.aishang.activity.video.VideoInfoActivity;

/**
 * The teaching-video detail screen the program opens. VideoInfoActivity already does the whole
 * job: it reads the "id" extra every caller puts, loads Video/newVideoDet, lists and praises the
 * comments (Video/newVideoCom, Video/pra), posts one (Video/comVideo) and collects the video
 * (Collection/addColl, delColl). The callers' other extras (typeId, fromWho, imgUrl, state and the
 * notification flags) are not needed: the comments are found from the loaded video's id, and a
 * launch from a notification already has the main screen under it.
 */
public class VideoDetailActivity extends VideoInfoActivity {
}
