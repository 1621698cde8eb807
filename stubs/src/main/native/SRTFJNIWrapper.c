/*
 * Stand-in for the Windows library SRTFJNIWrapper.dll (JNI for
 * com.lanronia.repository.errepo.client.service.internal.SRTFNativeInterface), which builds,
 * saves and reads SRTF repository transfer files. This library keeps each SRTF resource in
 * memory - header fields, objects with their base, data and technical-key properties, errors -
 * and saves it to and reads it from its file name as plain text, one record per line:
 *   SRTF 1 / H <field> <text> / M <misc status> / O <object id> / P <kind> <ddid> I <int> | S <text>
 * where text has backslash, tab, carriage return and newline escaped.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define FN(name) Java_com_lanronia_repository_errepo_client_service_internal_SRTFNativeInterface_##name

enum { H_USER, H_PASSWORD, H_OPERATION, H_TRANSACTION, H_SIGNATURE, H_OBJECT, H_MACHINE, H_COMMENT, H_FILE, H_COUNT };
enum { K_BASE, K_DATA, K_TECHKEY, K_COUNT };

typedef struct {
	int kind, ddid, is_string, ival;
	char *sval;
} Prop;

typedef struct {
	int id;
	Prop *props;
	int nprops, cap;
} Obj;

typedef struct {
	int in_use, valid;
	char *header[H_COUNT];
	int misc;
	Obj *objs;
	int nobjs, cap;
	int iter_type, cur_obj;      /* object iteration */
	int prop_cursor[K_COUNT];    /* per kind: index of the current property in the object */
	int cur_prop;                /* property read by getStrProperty/getIntProperty */
	int *err_codes;
	char **err_texts;
	int nerrs, err_cursor;
} Res;

static Res *resources;
static int nresources;

static Res *res_get(jint id)
{
	if (id < 0 || id >= nresources || !resources[id].in_use)
		return NULL;
	return &resources[id];
}

static char *dup_str(const char *s)
{
	char *d = malloc(strlen(s) + 1);
	if (d != NULL)
		strcpy(d, s);
	return d;
}

static char *java_str(JNIEnv *env, jstring s)
{
	const char *utf;
	char *copy;
	if (s == NULL)
		return dup_str("");
	utf = (*env)->GetStringUTFChars(env, s, NULL);
	copy = dup_str(utf != NULL ? utf : "");
	if (utf != NULL)
		(*env)->ReleaseStringUTFChars(env, s, utf);
	return copy;
}

static void add_error(Res *r, int code, const char *text)
{
	r->err_codes = realloc(r->err_codes, (r->nerrs + 1) * sizeof(int));
	r->err_texts = realloc(r->err_texts, (r->nerrs + 1) * sizeof(char *));
	r->err_codes[r->nerrs] = code;
	r->err_texts[r->nerrs] = dup_str(text);
	r->nerrs++;
}

static void clear_objects(Res *r)
{
	int i, j;
	for (i = 0; i < r->nobjs; i++) {
		for (j = 0; j < r->objs[i].nprops; j++)
			free(r->objs[i].props[j].sval);
		free(r->objs[i].props);
	}
	free(r->objs);
	r->objs = NULL;
	r->nobjs = r->cap = 0;
	r->iter_type = -1;
	r->cur_obj = -1;
	r->cur_prop = -1;
	for (i = 0; i < K_COUNT; i++)
		r->prop_cursor[i] = -1;
}

static void clear_errors(Res *r)
{
	int i;
	for (i = 0; i < r->nerrs; i++)
		free(r->err_texts[i]);
	free(r->err_texts);
	free(r->err_codes);
	r->err_texts = NULL;
	r->err_codes = NULL;
	r->nerrs = 0;
	r->err_cursor = -1;
}

static jint res_new(void)
{
	int i, id = -1;
	Res *r;
	for (i = 0; i < nresources; i++)
		if (!resources[i].in_use) {
			id = i;
			break;
		}
	if (id < 0) {
		Res *grown = realloc(resources, (nresources + 1) * sizeof(Res));
		if (grown == NULL)
			return -1;
		resources = grown;
		id = nresources++;
	}
	r = &resources[id];
	memset(r, 0, sizeof *r);
	r->in_use = 1;
	r->valid = 1;
	for (i = 0; i < H_COUNT; i++)
		r->header[i] = dup_str("");
	clear_objects(r);
	r->err_cursor = -1;
	return id;
}

static void set_header(JNIEnv *env, jint id, int field, jstring value)
{
	Res *r = res_get(id);
	if (r == NULL)
		return;
	free(r->header[field]);
	r->header[field] = java_str(env, value);
}

static jstring get_header(JNIEnv *env, jint id, int field)
{
	Res *r = res_get(id);
	return r == NULL ? NULL : (*env)->NewStringUTF(env, r->header[field]);
}

static void add_prop(Res *r, int kind, int ddid, int is_string, int ival, char *sval)
{
	Obj *o;
	if (r->nobjs == 0) {
		add_error(r, 2, "property added before any object");
		free(sval);
		return;
	}
	o = &r->objs[r->nobjs - 1];
	if (o->nprops == o->cap) {
		o->cap = o->cap ? o->cap * 2 : 8;
		o->props = realloc(o->props, o->cap * sizeof(Prop));
	}
	o->props[o->nprops].kind = kind;
	o->props[o->nprops].ddid = ddid;
	o->props[o->nprops].is_string = is_string;
	o->props[o->nprops].ival = ival;
	o->props[o->nprops].sval = sval;
	o->nprops++;
}

static void add_obj(Res *r, int id)
{
	if (r->nobjs == r->cap) {
		r->cap = r->cap ? r->cap * 2 : 16;
		r->objs = realloc(r->objs, r->cap * sizeof(Obj));
	}
	r->objs[r->nobjs].id = id;
	r->objs[r->nobjs].props = NULL;
	r->objs[r->nobjs].nprops = r->objs[r->nobjs].cap = 0;
	r->nobjs++;
}

/* ---- text file */

static void write_escaped(FILE *f, const char *s)
{
	for (; *s; s++) {
		switch (*s) {
		case '\\': fputs("\\\\", f); break;
		case '\n': fputs("\\n", f); break;
		case '\r': fputs("\\r", f); break;
		case '\t': fputs("\\t", f); break;
		default: fputc(*s, f);
		}
	}
}

static char *unescape(const char *s)
{
	char *out = malloc(strlen(s) + 1), *o = out;
	for (; *s && *s != '\n'; s++) {
		if (*s == '\\' && s[1]) {
			s++;
			*o++ = *s == 'n' ? '\n' : *s == 'r' ? '\r' : *s == 't' ? '\t' : *s;
		} else
			*o++ = *s;
	}
	*o = '\0';
	return out;
}

static void save_res(Res *r)
{
	int i, j;
	FILE *f;
	if (r->header[H_FILE][0] == '\0') {
		add_error(r, 1, "no file name set");
		return;
	}
	f = fopen(r->header[H_FILE], "w");
	if (f == NULL) {
		add_error(r, 1, "cannot write the SRTF file");
		return;
	}
	fputs("SRTF 1\n", f);
	for (i = 0; i < H_COUNT; i++) {
		fprintf(f, "H %d ", i);
		write_escaped(f, r->header[i]);
		fputc('\n', f);
	}
	fprintf(f, "M %d\n", r->misc);
	for (i = 0; i < r->nobjs; i++) {
		fprintf(f, "O %d\n", r->objs[i].id);
		for (j = 0; j < r->objs[i].nprops; j++) {
			Prop *p = &r->objs[i].props[j];
			if (p->is_string) {
				fprintf(f, "P %d %d S ", p->kind, p->ddid);
				write_escaped(f, p->sval);
				fputc('\n', f);
			} else
				fprintf(f, "P %d %d I %d\n", p->kind, p->ddid, p->ival);
		}
	}
	if (fclose(f) != 0)
		add_error(r, 1, "cannot write the SRTF file");
}

static void read_res(Res *r)
{
	FILE *f;
	char line[65536];
	int lineno = 0;
	clear_objects(r);
	f = fopen(r->header[H_FILE], "r");
	if (f == NULL) {
		add_error(r, 3, "cannot read the SRTF file");
		r->valid = 0;
		return;
	}
	while (fgets(line, sizeof line, f) != NULL) {
		int a, b, n = 0;
		lineno++;
		if (lineno == 1) {
			if (strncmp(line, "SRTF 1", 6) != 0) {
				add_error(r, 4, "not an SRTF file");
				r->valid = 0;
				break;
			}
			continue;
		}
		if (sscanf(line, "H %d %n", &a, &n) == 1 && n > 0 && a >= 0 && a < H_COUNT) {
			free(r->header[a]);
			r->header[a] = unescape(line + n);
		} else if (sscanf(line, "M %d", &a) == 1)
			r->misc = a;
		else if (sscanf(line, "O %d", &a) == 1)
			add_obj(r, a);
		else if (sscanf(line, "P %d %d S %n", &a, &b, &n) == 2 && n > 0 && a >= 0 && a < K_COUNT)
			add_prop(r, a, b, 1, 0, unescape(line + n));
		else if (sscanf(line, "P %d %d I %d", &a, &b, &n) == 3 && a >= 0 && a < K_COUNT)
			add_prop(r, a, b, 0, n, NULL);
		else {
			add_error(r, 5, "unreadable SRTF record");
			r->valid = 0;
		}
	}
	fclose(f);
}

/* ---- iteration */

static jint iterate_prop(jint id, int kind)
{
	Res *r = res_get(id);
	Obj *o;
	int i;
	if (r == NULL || r->cur_obj < 0)
		return -1;
	o = &r->objs[r->cur_obj];
	for (i = r->prop_cursor[kind] + 1; i < o->nprops; i++)
		if (o->props[i].kind == kind) {
			r->prop_cursor[kind] = i;
			r->cur_prop = i;
			return o->props[i].ddid;
		}
	r->prop_cursor[kind] = o->nprops;
	r->cur_prop = -1;
	return -1;
}

static Prop *current_prop(jint id)
{
	Res *r = res_get(id);
	if (r == NULL || r->cur_obj < 0 || r->cur_prop < 0)
		return NULL;
	return &r->objs[r->cur_obj].props[r->cur_prop];
}

/* ---- JNI entry points */

#define HEADER(Name, field) \
	JNIEXPORT void JNICALL FN(set##Name)(JNIEnv *env, jobject self, jint id, jstring v) { set_header(env, id, field, v); } \
	JNIEXPORT jstring JNICALL FN(get##Name)(JNIEnv *env, jobject self, jint id) { return get_header(env, id, field); }

HEADER(UserName, H_USER)
HEADER(Password, H_PASSWORD)
HEADER(Operation, H_OPERATION)
HEADER(TransactionGUID, H_TRANSACTION)
HEADER(SignatureGUID, H_SIGNATURE)
HEADER(ObjectGUID, H_OBJECT)
HEADER(Machine, H_MACHINE)
HEADER(Comment, H_COMMENT)
HEADER(FileName, H_FILE)

JNIEXPORT jint JNICALL FN(init)(JNIEnv *env, jobject self)
{
	return res_new();
}

JNIEXPORT jint JNICALL FN(initFromFile)(JNIEnv *env, jobject self, jstring file)
{
	jint id = res_new();
	Res *r = res_get(id);
	if (r == NULL)
		return -1;
	free(r->header[H_FILE]);
	r->header[H_FILE] = java_str(env, file);
	read_res(r);
	return id;
}

JNIEXPORT void JNICALL FN(setMiscStatus)(JNIEnv *env, jobject self, jint id, jint status)
{
	Res *r = res_get(id);
	if (r != NULL)
		r->misc = status;
}

JNIEXPORT jint JNICALL FN(getMiscStatus)(JNIEnv *env, jobject self, jint id)
{
	Res *r = res_get(id);
	return r == NULL ? 0 : r->misc;
}

JNIEXPORT void JNICALL FN(addObject)(JNIEnv *env, jobject self, jint id, jint objectId)
{
	Res *r = res_get(id);
	if (r != NULL)
		add_obj(r, objectId);
}

JNIEXPORT void JNICALL FN(addBaseProperty__IILjava_lang_String_2)(JNIEnv *env, jobject self, jint id, jint ddid, jstring v)
{
	Res *r = res_get(id);
	if (r != NULL)
		add_prop(r, K_BASE, ddid, 1, 0, java_str(env, v));
}

JNIEXPORT void JNICALL FN(addBaseProperty__III)(JNIEnv *env, jobject self, jint id, jint ddid, jint v)
{
	Res *r = res_get(id);
	if (r != NULL)
		add_prop(r, K_BASE, ddid, 0, v, NULL);
}

JNIEXPORT void JNICALL FN(addDataProperty__IILjava_lang_String_2)(JNIEnv *env, jobject self, jint id, jint ddid, jstring v)
{
	Res *r = res_get(id);
	if (r != NULL)
		add_prop(r, K_DATA, ddid, 1, 0, java_str(env, v));
}

JNIEXPORT void JNICALL FN(addDataProperty__III)(JNIEnv *env, jobject self, jint id, jint ddid, jint v)
{
	Res *r = res_get(id);
	if (r != NULL)
		add_prop(r, K_DATA, ddid, 0, v, NULL);
}

JNIEXPORT void JNICALL FN(addTechKeyProperty)(JNIEnv *env, jobject self, jint id, jint ddid, jint v)
{
	Res *r = res_get(id);
	if (r != NULL)
		add_prop(r, K_TECHKEY, ddid, 0, v, NULL);
}

JNIEXPORT void JNICALL FN(save)(JNIEnv *env, jobject self, jint id)
{
	Res *r = res_get(id);
	if (r != NULL)
		save_res(r);
}

JNIEXPORT void JNICALL FN(read)(JNIEnv *env, jobject self, jint id)
{
	Res *r = res_get(id);
	if (r != NULL)
		read_res(r);
}

JNIEXPORT jboolean JNICALL FN(iterateObject)(JNIEnv *env, jobject self, jint id, jint objectId)
{
	Res *r = res_get(id);
	int i, k;
	if (r == NULL)
		return JNI_FALSE;
	if (r->iter_type != objectId) {
		r->iter_type = objectId;
		r->cur_obj = -1;
	}
	for (i = r->cur_obj + 1; i < r->nobjs; i++)
		if (r->objs[i].id == objectId)
			break;
	r->cur_obj = i < r->nobjs ? i : -1;
	if (r->cur_obj < 0)
		r->iter_type = -1;
	for (k = 0; k < K_COUNT; k++)
		r->prop_cursor[k] = -1;
	r->cur_prop = -1;
	return r->cur_obj >= 0 ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jint JNICALL FN(iterateBaseProperty)(JNIEnv *env, jobject self, jint id)
{
	return iterate_prop(id, K_BASE);
}

JNIEXPORT jint JNICALL FN(iterateDataProperty)(JNIEnv *env, jobject self, jint id)
{
	return iterate_prop(id, K_DATA);
}

JNIEXPORT jint JNICALL FN(iterateTechKeyProperty)(JNIEnv *env, jobject self, jint id)
{
	return iterate_prop(id, K_TECHKEY);
}

JNIEXPORT jboolean JNICALL FN(isCurrentPropertyString)(JNIEnv *env, jobject self, jint id)
{
	Prop *p = current_prop(id);
	return p != NULL && p->is_string ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jstring JNICALL FN(getStrProperty)(JNIEnv *env, jobject self, jint id)
{
	Prop *p = current_prop(id);
	return p != NULL && p->is_string ? (*env)->NewStringUTF(env, p->sval) : NULL;
}

JNIEXPORT jint JNICALL FN(getIntProperty)(JNIEnv *env, jobject self, jint id)
{
	Prop *p = current_prop(id);
	return p != NULL && !p->is_string ? p->ival : 0;
}

JNIEXPORT void JNICALL FN(releaseResources)(JNIEnv *env, jobject self, jint id)
{
	Res *r = res_get(id);
	int i;
	if (r == NULL)
		return;
	clear_objects(r);
	clear_errors(r);
	for (i = 0; i < H_COUNT; i++)
		free(r->header[i]);
	r->in_use = 0;
}

JNIEXPORT jboolean JNICALL FN(hasErrors)(JNIEnv *env, jobject self, jint id)
{
	Res *r = res_get(id);
	return r != NULL && r->nerrs > 0 ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jboolean JNICALL FN(iterateErrors)(JNIEnv *env, jobject self, jint id)
{
	Res *r = res_get(id);
	if (r == NULL || r->err_cursor + 1 >= r->nerrs)
		return JNI_FALSE;
	r->err_cursor++;
	return JNI_TRUE;
}

JNIEXPORT jint JNICALL FN(getErrorCode)(JNIEnv *env, jobject self, jint id)
{
	Res *r = res_get(id);
	return r != NULL && r->err_cursor >= 0 && r->err_cursor < r->nerrs ? r->err_codes[r->err_cursor] : 0;
}

JNIEXPORT jstring JNICALL FN(getErrorDescription)(JNIEnv *env, jobject self, jint id)
{
	Res *r = res_get(id);
	if (r == NULL || r->err_cursor < 0 || r->err_cursor >= r->nerrs)
		return NULL;
	return (*env)->NewStringUTF(env, r->err_texts[r->err_cursor]);
}

JNIEXPORT jboolean JNICALL FN(isSRTFResourceValid)(JNIEnv *env, jobject self, jint id)
{
	Res *r = res_get(id);
	return r != NULL && r->valid ? JNI_TRUE : JNI_FALSE;
}
