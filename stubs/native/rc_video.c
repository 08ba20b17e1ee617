/*
 * Stand-in for the rc_video native library (an ffmpeg 2.x build for Android, not to be had here).
 * Only the members the app calls: CommonUtil.cmdLine() runs the ffmpeg program with the object's
 * cmdStr (libfaac, which it lacks, becomes its own aac encoder) and reports progress through the
 * static CommonUtil.writeProcess(percent); CommonUtil.cancel() stops it.
 */
#include <jni.h>
#include <signal.h>
#include <spawn.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/wait.h>
#include <unistd.h>

extern char **environ;

static volatile pid_t running = 0;
static volatile int cancelled = 0;

/* 0 when ffmpeg succeeds, 1 when cancel() stopped it, -1 when it fails or cannot start. */
JNIEXPORT jint JNICALL Java_com_nordetix_video_util_CommonUtil_cmdLine(JNIEnv *env, jobject obj) {
	jclass cls = (*env)->GetObjectClass(env, obj);
	jobjectArray cmd = (jobjectArray) (*env)->GetObjectField(env, obj,
			(*env)->GetFieldID(env, cls, "cmdStr", "[Ljava/lang/String;"));
	jint frameCount = (*env)->GetIntField(env, obj, (*env)->GetFieldID(env, cls, "frameCount", "I"));
	jmethodID writeProcess = (*env)->GetStaticMethodID(env, cls, "writeProcess", "(I)V");
	if (cmd == NULL || writeProcess == NULL) {
		return -1;
	}
	/* Like ffmpeg 2.x, it leaves a rotated input unturned and keeps its rotation. */
	static const char *options[] = { "-nostdin", "-v", "error", "-progress", "pipe:1", "-noautorotate" };
	int n = (*env)->GetArrayLength(env, cmd), extra = 6, argc = 0;
	char **argv = calloc(n + extra + 1, sizeof(char *));
	for (int i = 0; i < n; i++) {
		jstring s = (jstring) (*env)->GetObjectArrayElement(env, cmd, i);
		const char *c = (*env)->GetStringUTFChars(env, s, NULL);
		argv[argc++] = strdup(strcmp(c, "libfaac") == 0 ? "aac" : c);
		(*env)->ReleaseStringUTFChars(env, s, c);
		if (i == 0) {
			for (int j = 0; j < extra; j++) {
				argv[argc++] = strdup(options[j]);
			}
		}
	}
	int fds[2];
	int result = -1;
	pid_t pid;
	posix_spawn_file_actions_t actions;
	if (pipe(fds) == 0) {
		posix_spawn_file_actions_init(&actions);
		posix_spawn_file_actions_adddup2(&actions, fds[1], STDOUT_FILENO);
		posix_spawn_file_actions_addclose(&actions, fds[0]);
		posix_spawn_file_actions_addclose(&actions, fds[1]);
		cancelled = 0;
		int spawned = posix_spawnp(&pid, argv[0], &actions, NULL, argv, environ);
		posix_spawn_file_actions_destroy(&actions);
		close(fds[1]);
		if (spawned == 0) {
			running = pid;
			FILE *out = fdopen(fds[0], "r");
			char line[256];
			while (fgets(line, sizeof line, out) != NULL) {
				if (strncmp(line, "frame=", 6) == 0 && frameCount > 0) {
					(*env)->CallStaticVoidMethod(env, cls, writeProcess, (jint) (atol(line + 6) * 100 / frameCount));
				}
			}
			fclose(out);
			int status;
			waitpid(pid, &status, 0);
			running = 0;
			if (cancelled) {
				result = 1;
			} else if (WIFEXITED(status) && WEXITSTATUS(status) == 0) {
				result = 0;
			}
		} else {
			close(fds[0]);
		}
	}
	for (int i = 0; i < argc; i++) {
		free(argv[i]);
	}
	free(argv);
	return result;
}

JNIEXPORT void JNICALL Java_com_nordetix_video_util_CommonUtil_cancel(JNIEnv *env, jobject obj) {
	pid_t pid = running;
	if (pid > 0) {
		cancelled = 1;
		kill(pid, SIGTERM);
	}
}
