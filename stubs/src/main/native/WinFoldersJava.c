/*
 * Stand-in for the Windows library WinFoldersJava.dll (JNI for
 * com.galverio.winfolders.WinFoldersJava, which asks Windows for its special folders by CSIDL).
 * This machine is not Windows, so each CSIDL is answered with this machine's equivalent folder
 * from the XDG base and user directories: documents, application data (configuration),
 * local application data, pictures, shared application data, shared documents.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <pwd.h>
#include <unistd.h>

#define CSIDL_PERSONAL 5
#define CSIDL_APPDATA 26
#define CSIDL_LOCAL_APPDATA 28
#define CSIDL_COMMON_APPDATA 35
#define CSIDL_MYPICTURES 39
#define CSIDL_COMMON_DOCUMENTS 46

static const char *home_dir(void)
{
	const char *home = getenv("HOME");
	if (home == NULL || home[0] == '\0') {
		struct passwd *pw = getpwuid(getuid());
		home = pw != NULL ? pw->pw_dir : "/";
	}
	return home;
}

/* $VAR if set and absolute, else $HOME/fallback. */
static void base_dir(char *out, size_t size, const char *var, const char *fallback)
{
	const char *value = getenv(var);
	if (value != NULL && value[0] == '/')
		snprintf(out, size, "%s", value);
	else
		snprintf(out, size, "%s/%s", home_dir(), fallback);
}

/* A user directory (XDG_DOCUMENTS_DIR, ...) from user-dirs.dirs, else $HOME/fallback. */
static void user_dir(char *out, size_t size, const char *key, const char *fallback)
{
	char config[4096], path[4200], line[4096];
	FILE *f;
	size_t keylen = strlen(key);

	snprintf(out, size, "%s/%s", home_dir(), fallback);
	base_dir(config, sizeof config, "XDG_CONFIG_HOME", ".config");
	snprintf(path, sizeof path, "%s/user-dirs.dirs", config);
	f = fopen(path, "r");
	if (f == NULL)
		return;
	while (fgets(line, sizeof line, f) != NULL) {
		char *value, *end;
		if (strncmp(line, key, keylen) != 0 || line[keylen] != '=')
			continue;
		value = line + keylen + 1;
		if (*value == '"')
			value++;
		end = value + strcspn(value, "\"\n");
		*end = '\0';
		if (strncmp(value, "$HOME", 5) == 0)
			snprintf(out, size, "%s%s", home_dir(), value + 5);
		else if (value[0] == '/')
			snprintf(out, size, "%s", value);
		break;
	}
	fclose(f);
}

/* The first entry of a ':'-separated XDG list, else the given default. */
static void first_of_list(char *out, size_t size, const char *var, const char *deflt)
{
	const char *value = getenv(var);
	if (value != NULL && value[0] == '/') {
		size_t n = strcspn(value, ":");
		if (n >= size)
			n = size - 1;
		memcpy(out, value, n);
		out[n] = '\0';
	} else
		snprintf(out, size, "%s", deflt);
}

JNIEXPORT jstring JNICALL Java_com_galverio_winfolders_WinFoldersJava_getSpecialFolderPath(JNIEnv *env, jclass cls, jint csidl)
{
	char path[4096];

	switch (csidl) {
	case CSIDL_PERSONAL:
		user_dir(path, sizeof path, "XDG_DOCUMENTS_DIR", "Documents");
		break;
	case CSIDL_APPDATA:
		base_dir(path, sizeof path, "XDG_CONFIG_HOME", ".config");
		break;
	case CSIDL_LOCAL_APPDATA:
		base_dir(path, sizeof path, "XDG_DATA_HOME", ".local/share");
		break;
	case CSIDL_MYPICTURES:
		user_dir(path, sizeof path, "XDG_PICTURES_DIR", "Pictures");
		break;
	case CSIDL_COMMON_APPDATA:
		first_of_list(path, sizeof path, "XDG_DATA_DIRS", "/usr/local/share");
		break;
	case CSIDL_COMMON_DOCUMENTS:
		user_dir(path, sizeof path, "XDG_PUBLICSHARE_DIR", "Public");
		break;
	default:
		/* an unknown folder id has no path, as SHGetFolderPath fails for it */
		return NULL;
	}
	return (*env)->NewStringUTF(env, path);
}
