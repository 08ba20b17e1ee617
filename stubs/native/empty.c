/*
 * Stand-in for the ffmpeg 2.x libraries (faac, avutil-52, postproc-52, avcodec-55, swresample-0,
 * avformat-55, swscale-2, avfilter-4, avdevice-55) that the app loads before rc_video. They only
 * have to load; rc_video.c hands the work to the ffmpeg program.
 */
