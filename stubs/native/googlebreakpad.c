/* Stand-in for the native library googlebreakpad (Google Breakpad's crash catcher as built for
 * com.pelverel.googlebreakpad.GoogleBreakpad; not rebuilt here). It keeps the upload parameters
 * (a key given again replaces its value), makes the dump folder at init and answers true once it
 * is there; nativeCrash writes a dump file into that folder
 * holding the crash server's address and the parameters, one "key=value" a line, instead of
 * raising a signal, so the process goes on. */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/stat.h>
#include <time.h>

static char *params, *server, *dump_dir;
static int dumps;

static char *dup_utf(JNIEnv *e, jstring s)
{
    const char *c;
    char *r;
    if (!s) return strdup("");
    c = (*e)->GetStringUTFChars(e, s, NULL);
    r = strdup(c);
    (*e)->ReleaseStringUTFChars(e, s, c);
    return r;
}

JNIEXPORT void JNICALL Java_com_pelverel_googlebreakpad_GoogleBreakpad_nativeAddUploadParameter(JNIEnv *e, jclass c, jstring key, jstring value)
{
    char *k = dup_utf(e, key), *v = dup_utf(e, value), *line = params, *next;
    size_t n, kn = strlen(k);
    while (line && *line) { /* a key given again: its old line goes */
        next = strchr(line, '\n') + 1;
        if (strncmp(line, k, kn) == 0 && line[kn] == '=') memmove(line, next, strlen(next) + 1);
        else line = next;
    }
    n = params ? strlen(params) : 0;
    params = realloc(params, n + strlen(k) + strlen(v) + 3);
    sprintf(params + n, "%s=%s\n", k, v);
    free(k);
    free(v);
}

JNIEXPORT jboolean JNICALL Java_com_pelverel_googlebreakpad_GoogleBreakpad_nativeInitGoogleBreakpad(JNIEnv *e, jclass c, jstring address, jstring dumpPath, jstring traceLogPath, jboolean isDebug)
{
    char *p;
    struct stat st;
    free(server);
    free(dump_dir);
    server = dup_utf(e, address);
    dump_dir = dup_utf(e, dumpPath);
    for (p = dump_dir; *p; p++)
        if (*p == '/' && p > dump_dir) { *p = 0; mkdir(dump_dir, 0755); *p = '/'; }
    mkdir(dump_dir, 0755);
    return stat(dump_dir, &st) == 0 && S_ISDIR(st.st_mode);
}

JNIEXPORT void JNICALL Java_com_pelverel_googlebreakpad_GoogleBreakpad_nativeCrash(JNIEnv *e, jclass c)
{
    char path[4096];
    FILE *f;
    if (!dump_dir) return;
    snprintf(path, sizeof path, "%s/%ld-%d.dmp", dump_dir, (long) time(NULL), ++dumps);
    f = fopen(path, "w");
    if (!f) return;
    fprintf(f, "server=%s\n%s", server, params ? params : "");
    fclose(f);
}
