/*
 * voice_engine.c - libSuperpoweredExample: the voice changer's audio engine in plain C, the JNI library
 * of com.pelvevex.activity.MainActivity. There is no audio device here, so the speaker and the
 * microphone are stand-ins:
 *  - speaker: nothing sounds; the play position advances with real time (CLOCK_MONOTONIC) at the tempo
 *    and stops at the end of the file. The audio is processed block by block as GetBuffer asks for it.
 *  - microphone: delivers, from its start, the WAV file named by the environment variable
 *    VOICECHANGER_MIC_WAV, then silence (silence throughout when it is unset or not a readable WAV).
 * Files are 16-bit PCM WAV, mono or stereo. Any other file has no length: getDuration(0).
 *
 * Voice effect values (SuperpoweredExample, ChangeState), as MainActivity.getEffect and getCustomEffect
 * compute them. The normal voice (tempo 1, pitch 0, echo 1, reverb 0, flanger 1, gate 1, volume 1)
 * leaves every sample as it is. Echo, flanger and gate act with the strength s = d / (d + 0.5), where
 * d = |value - 1| (s is 0 at 1, 0.375 at 1.3, 0.67 at 0 and 0.91 at 6).
 *  tempo   (0.1..10)  speed: the duration becomes 1/tempo, the pitch is kept (WSOLA time stretch).
 *  pitch   (-24..24)  shift in semitones, the duration is kept (resampling plus time stretch).
 *  echo    (0..6)     a 250 ms echo whose repeats fall by 0.45 each, mixed in at 0.8 * s.
 *  reverb  (0..1)     a room (4 comb and 2 allpass filters, about 1.2 s decay), mixed in at 0.5 * reverb.
 *  flanger (0..6)     a copy delayed by 1..4 ms, swept by a 0.3 Hz sine, mixed in at s.
 *  gate    (0..6)     silences the sound while its level (50 ms release) is under 0.05 * s of full scale.
 *  volume  (0..10)    multiplies the samples.
 *  state   the voice's index: voice 15 ("old"), whose values are all normal, also keeps only the band
 *          300..3000 Hz (an old radio).
 * Order: tempo and pitch, gate, flanger, echo, reverb, old band, volume, then clipping to 16 bits.
 *
 * Microphone values (FrequencyDomain), as MainActivity.startRecordAndPlay computes them from the record
 * dialog: echoAmount (its Reverb slider, 0..1) is the reverb mix, echoSampleRate (its Echo slider, 0..1)
 * the echo mix (0.8 * x, as above), vocalLevel (-10..10) a gain in dB, voiceLow, voiceMid and voiceHigh
 * (-4..2) the linear gains of the bands under 300 Hz, 300..3000 Hz and over 3000 Hz (0 or less mutes).
 * Mode 1 only monitors; modes 2 and 4 record, mono at outSampleRate, for as long as passes until
 * StopDomain: written to tempFilePath while recording, then moved to targetFilePath + ".wav".
 */
#define _POSIX_C_SOURCE 200809L
#include <jni.h>
#include <math.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>

#define MIC_ENV "VOICECHANGER_MIC_WAV"
#define MAXCH 2
#define BLOCK 1024
#define MAXBUF 8192
#define PI 3.14159265358979323846

/* ---- WAV files ---- */

typedef struct {
    int rate, ch;
    long frames;
    short *pcm; /* interleaved */
} Wav;

static unsigned long rd(const unsigned char *b, int n)
{
    unsigned long v = 0;
    while (n--) v = (v << 8) | b[n];
    return v;
}

static void wr(unsigned char *b, unsigned long v, int n)
{
    int i;
    for (i = 0; i < n; i++, v >>= 8) b[i] = (unsigned char)(v & 255);
}

/* Reads a 16-bit PCM WAV, mono or stereo: 0, or -1 for any other file. */
static int wav_read(const char *path, Wav *w)
{
    unsigned char h[40];
    long dpos = -1, end, i;
    unsigned long dsize = 0;
    int fmt_ok = 0;
    FILE *f = path ? fopen(path, "rb") : NULL;

    memset(w, 0, sizeof *w);
    if (!f) return -1;
    if (fseek(f, 0, SEEK_END) || (end = ftell(f)) < 12 || fseek(f, 0, SEEK_SET)
        || fread(h, 1, 12, f) != 12 || memcmp(h, "RIFF", 4) || memcmp(h + 8, "WAVE", 4)) {
        fclose(f);
        return -1;
    }
    while (fread(h, 1, 8, f) == 8) {
        unsigned long size = rd(h + 4, 4), skip = size + (size & 1); /* odd chunks are padded */
        if (!memcmp(h, "fmt ", 4)) {
            unsigned long n = size < 40 ? size : 40, tag;
            if (size < 16 || fread(h, 1, n, f) != n) break;
            skip -= n;
            tag = rd(h, 2);
            if (tag == 0xFFFE && n >= 26) tag = rd(h + 24, 2); /* extensible: the subformat */
            w->ch = (int)rd(h + 2, 2);
            w->rate = (int)rd(h + 4, 4);
            fmt_ok = tag == 1 && rd(h + 14, 2) == 16 && (w->ch == 1 || w->ch == 2)
                     && w->rate > 0 && w->rate <= 384000;
        } else if (!memcmp(h, "data", 4)) {
            dpos = ftell(f);
            dsize = size;
            if (fmt_ok) break;
        }
        if (skip > (unsigned long)(end - ftell(f)) || fseek(f, (long)skip, SEEK_CUR)) break;
    }
    if (!fmt_ok || dpos < 0) {
        fclose(f);
        return -1;
    }
    if (dsize > (unsigned long)(end - dpos)) dsize = (unsigned long)(end - dpos); /* cut short */
    w->frames = (long)(dsize / (2UL * (unsigned long)w->ch));
    w->pcm = malloc((size_t)(w->frames * w->ch + 1) * sizeof(short));
    if (!w->pcm || fseek(f, dpos, SEEK_SET)) {
        free(w->pcm);
        fclose(f);
        return -1;
    }
    w->frames = (long)fread(w->pcm, 2 * (size_t)w->ch, (size_t)w->frames, f);
    fclose(f);
    for (i = 0; i < w->frames * w->ch; i++) { /* little-endian bytes to samples, in place */
        long v = (long)rd((unsigned char *)(w->pcm + i), 2);
        w->pcm[i] = (short)(v >= 32768 ? v - 65536 : v);
    }
    return 0;
}

/* The canonical 44-byte header, written at the start of f. */
static void wav_header(FILE *f, int rate, int ch, long frames)
{
    unsigned char h[44];
    unsigned long bytes = (unsigned long)frames * (unsigned long)ch * 2UL;
    memcpy(h, "RIFF", 4);
    wr(h + 4, 36 + bytes, 4);
    memcpy(h + 8, "WAVEfmt ", 8);
    wr(h + 16, 16, 4);
    wr(h + 20, 1, 2);
    wr(h + 22, (unsigned long)ch, 2);
    wr(h + 24, (unsigned long)rate, 4);
    wr(h + 28, (unsigned long)rate * (unsigned long)ch * 2UL, 4);
    wr(h + 32, (unsigned long)ch * 2UL, 2);
    wr(h + 34, 16, 2);
    memcpy(h + 36, "data", 4);
    wr(h + 40, bytes, 4);
    fseek(f, 0, SEEK_SET);
    fwrite(h, 1, 44, f);
    fseek(f, 0, SEEK_END);
}

static short to16(float x)
{
    if (!(x > -32768.0f)) return x != x ? 0 : -32768;
    return x > 32767.0f ? 32767 : (short)lrintf(x);
}

static void wav_put(FILE *f, const float *x, long n)
{
    unsigned char b[2 * BLOCK];
    long i, k = 0;
    for (i = 0; i < n; i++) {
        wr(b + 2 * k, (unsigned long)(unsigned short)to16(x[i]), 2);
        if (++k == BLOCK || i == n - 1) {
            fwrite(b, 2, (size_t)k, f);
            k = 0;
        }
    }
}

/* ---- effects ---- */

typedef struct {
    float *buf;
    int len, pos;
} Line;

typedef struct {
    Line comb[4], ap[2];
} Reverb;

typedef struct {
    float b0, b1, b2, a1, a2, z1[MAXCH], z2[MAXCH];
} Biquad;

typedef struct {
    float tempo, pitch, echo, reverb, flanger, gate, volume;
    int state;
} Params;

typedef struct {
    int ch, old;
    Params p;
    float s_echo, s_fl, s_gate, env, gain, rel, att;
    double lfo, lfo_step;
    int rate;
    Line echo[MAXCH], fl[MAXCH];
    Reverb rv[MAXCH];
    Biquad hp, lp;
} Fx;

static const Params NORMAL = {1, 0, 1, 0, 1, 1, 1, 0};

static int line_init(Line *l, int len)
{
    l->len = len < 1 ? 1 : len;
    l->pos = 0;
    l->buf = calloc((size_t)l->len, sizeof(float));
    return l->buf ? 0 : -1;
}

static float line_feed(Line *l, float in, float fb) /* the sample len ago; stores in + fb * it */
{
    float d = l->buf[l->pos];
    l->buf[l->pos] = in + fb * d;
    if (++l->pos == l->len) l->pos = 0;
    return d;
}

static int reverb_init(Reverb *r, int rate)
{
    static const float comb_ms[4] = {29.7f, 37.1f, 41.1f, 43.7f}, ap_ms[2] = {5.0f, 1.7f};
    int i, e = 0;
    for (i = 0; i < 4; i++) e |= line_init(&r->comb[i], (int)(rate * comb_ms[i] / 1000));
    for (i = 0; i < 2; i++) e |= line_init(&r->ap[i], (int)(rate * ap_ms[i] / 1000));
    return e;
}

static void reverb_free(Reverb *r)
{
    int i;
    for (i = 0; i < 4; i++) free(r->comb[i].buf);
    for (i = 0; i < 2; i++) free(r->ap[i].buf);
}

static float reverb_tick(Reverb *r, float x, float mix)
{
    float y = 0, d, v;
    int i;
    for (i = 0; i < 4; i++) y += line_feed(&r->comb[i], x, 0.8f);
    y *= 0.25f;
    for (i = 0; i < 2; i++) { /* allpass: v = y + g*v[-L], out = v[-L] - g*v */
        Line *l = &r->ap[i];
        d = l->buf[l->pos];
        v = y + 0.7f * d;
        line_feed(l, v, 0);
        y = d - 0.7f * v;
    }
    return x + 0.5f * mix * y;
}

static void biquad(Biquad *q, int rate, double fc, int high) /* 2nd order Butterworth */
{
    double w = 2 * PI * fc / rate, al = sin(w) / (2 * 0.70710678), c = cos(w), a0 = 1 + al;
    double b1 = high ? -(1 + c) : 1 - c, b0 = high ? (1 + c) / 2 : (1 - c) / 2;
    memset(q, 0, sizeof *q);
    q->b0 = (float)(b0 / a0);
    q->b1 = (float)(b1 / a0);
    q->b2 = q->b0;
    q->a1 = (float)(-2 * c / a0);
    q->a2 = (float)((1 - al) / a0);
}

static float biquad_tick(Biquad *q, int c, float x)
{
    float y = q->b0 * x + q->z1[c];
    q->z1[c] = q->b1 * x - q->a1 * y + q->z2[c];
    q->z2[c] = q->b2 * x - q->a2 * y;
    return y;
}

static float strength(float v)
{
    float d = fabsf(v - 1);
    return d / (d + 0.5f);
}

static float sane(float v, float lo, float hi, float normal)
{
    return v != v ? normal : v < lo ? lo : v > hi ? hi : v;
}

static Params clean(Params p)
{
    p.tempo = sane(p.tempo, 0.1f, 10, 1);
    p.pitch = sane(p.pitch, -24, 24, 0);
    p.echo = sane(p.echo, -10, 10, 1);
    p.reverb = sane(p.reverb, 0, 1, 0);
    p.flanger = sane(p.flanger, -10, 10, 1);
    p.gate = sane(p.gate, -10, 10, 1);
    p.volume = sane(p.volume, 0, 10, 1);
    return p;
}

static void fx_free(Fx *x)
{
    int c;
    for (c = 0; c < MAXCH; c++) {
        free(x->echo[c].buf);
        free(x->fl[c].buf);
        reverb_free(&x->rv[c]);
    }
    memset(x, 0, sizeof *x);
}

static int fx_init(Fx *x, int rate, int ch, Params p)
{
    int c, e = 0;
    memset(x, 0, sizeof *x);
    x->rate = rate;
    x->ch = ch;
    x->p = p;
    x->s_echo = strength(p.echo);
    x->s_fl = strength(p.flanger);
    x->s_gate = strength(p.gate);
    x->old = p.state == 15;
    x->rel = expf(-1.0f / (0.05f * rate));
    x->att = 1 - expf(-1.0f / (0.002f * rate));
    x->lfo_step = 2 * PI * 0.3 / rate;
    for (c = 0; c < ch; c++) {
        if (x->s_echo > 0) e |= line_init(&x->echo[c], rate / 4);
        if (x->s_fl > 0) e |= line_init(&x->fl[c], rate * 6 / 1000 + 2);
        if (p.reverb > 0) e |= reverb_init(&x->rv[c], rate);
    }
    biquad(&x->hp, rate, 300, 1);
    biquad(&x->lp, rate, 3000, 0);
    if (e) fx_free(x);
    return e;
}

static void fx_run(Fx *x, float *s, int n)
{
    int i, c, ch = x->ch;
    for (i = 0; i < n; i++, s += ch) {
        if (x->s_gate > 0) {
            float peak = 0;
            for (c = 0; c < ch; c++) peak = fabsf(s[c]) > peak ? fabsf(s[c]) : peak;
            x->env = peak > x->env * x->rel ? peak : x->env * x->rel;
            x->gain += ((x->env >= 0.05f * x->s_gate * 32768 ? 1 : 0) - x->gain) * x->att;
            for (c = 0; c < ch; c++) s[c] *= x->gain;
        }
        if (x->s_fl > 0) {
            float delay = (float)((1 + 1.5 * (1 + sin(x->lfo))) * x->rate / 1000);
            x->lfo += x->lfo_step;
            for (c = 0; c < ch; c++) {
                Line *l = &x->fl[c];
                float p, fr;
                int i0, i1;
                l->buf[l->pos] = s[c];
                p = l->pos - delay;
                if (p < 0) p += l->len;
                i0 = (int)p;
                fr = p - i0;
                i1 = i0 + 1 == l->len ? 0 : i0 + 1;
                s[c] += x->s_fl * (l->buf[i0] * (1 - fr) + l->buf[i1] * fr);
                if (++l->pos == l->len) l->pos = 0;
            }
        }
        for (c = 0; c < ch; c++) {
            if (x->s_echo > 0) s[c] += 0.8f * x->s_echo * line_feed(&x->echo[c], s[c], 0.45f);
            if (x->p.reverb > 0) s[c] = reverb_tick(&x->rv[c], s[c], x->p.reverb);
            if (x->old) s[c] = biquad_tick(&x->lp, c, biquad_tick(&x->hp, c, s[c]));
            if (x->p.volume != 1) s[c] *= x->p.volume;
        }
    }
}

/* ---- tempo and pitch: WSOLA over the source resampled by r = 2^(pitch/12) ---- */

typedef struct {
    const Wav *w;
    double r, a, m0; /* resampling ratio, analysis hop / synthesis hop, start (resampled frames) */
    int W, H, tol;   /* frame, hop (W/2), search range */
    long k, prev;    /* next frame, centre of the last */
    float *win, *acc, *ref, *cand;
} Stretch;

static float vget(const Stretch *s, int c, long m) /* resampled source; c < 0: mono mix */
{
    const Wav *w = s->w;
    double pos = m * s->r;
    long i = (long)floor(pos);
    float fr = (float)(pos - i), a = 0, b = 0;
    int k, c0 = c < 0 ? 0 : c, c1 = c < 0 ? w->ch : c + 1;
    for (k = c0; k < c1; k++) {
        if (i >= 0 && i < w->frames) a += w->pcm[i * w->ch + k];
        if (i + 1 >= 0 && i + 1 < w->frames && fr != 0) b += w->pcm[(i + 1) * w->ch + k];
    }
    return (a + (b - a) * fr) / (float)(c1 - c0);
}

static void stretch_free(Stretch *s)
{
    free(s->win);
    free(s->acc);
    free(s->ref);
    free(s->cand);
    memset(s, 0, sizeof *s);
}

static int stretch_init(Stretch *s, const Wav *w, Params p, long start)
{
    int i;
    memset(s, 0, sizeof *s);
    s->w = w;
    s->r = pow(2.0, p.pitch / 12.0);
    s->a = p.tempo / s->r;
    s->m0 = start / s->r;
    s->W = (int)(w->rate * 0.03) & ~1;
    if (s->W < 64) s->W = 64;
    s->H = s->W / 2;
    s->tol = (int)(w->rate * 0.008);
    if (s->tol >= s->H) s->tol = s->H - 1;
    s->win = malloc(sizeof(float) * (size_t)s->W);
    s->acc = calloc((size_t)(s->W * w->ch), sizeof(float));
    s->ref = malloc(sizeof(float) * (size_t)s->H);
    s->cand = malloc(sizeof(float) * (size_t)(2 * s->tol + s->H + 1));
    if (!s->win || !s->acc || !s->ref || !s->cand) {
        stretch_free(s);
        return -1;
    }
    for (i = 0; i < s->W; i++) s->win[i] = (float)(0.5 - 0.5 * cos(2 * PI * i / s->W));
    return 0;
}

/* Adds the next frame, best matching the last one's natural continuation; gives H finished frames. */
static int stretch_next(Stretch *s, float *out)
{
    int ch = s->w->ch, H = s->H, i, j, c, n = 0;
    long nom = lrint(s->m0 + (double)s->k * H * s->a), best = nom, lo = nom - s->tol;
    if (s->k > 0) {
        double bestv = 0, v;
        for (i = 0; i < H; i++) s->ref[i] = vget(s, -1, s->prev + i);
        for (j = 0; j < 2 * s->tol + H; j++) s->cand[j] = vget(s, -1, lo - H + j);
        for (j = 0; j <= 2 * s->tol; j++) {
            const float *q = s->cand + (j + s->tol) % (2 * s->tol + 1); /* nominal first */
            double dot = 0, en = 1e-3;
            for (i = 0; i < H; i += 2) {
                dot += q[i] * s->ref[i];
                en += q[i] * q[i];
            }
            v = dot / sqrt(en);
            if (j == 0 || v > bestv) {
                bestv = v;
                best = lo + (q - s->cand);
            }
        }
    }
    for (i = 0; i < s->W; i++)
        for (c = 0; c < ch; c++) s->acc[i * ch + c] += s->win[i] * vget(s, c, best - H + i);
    if (s->k > 0) {
        memcpy(out, s->acc, sizeof(float) * (size_t)(H * ch));
        n = H;
    }
    memmove(s->acc, s->acc + H * ch, sizeof(float) * (size_t)(H * ch));
    memset(s->acc + H * ch, 0, sizeof(float) * (size_t)(H * ch));
    s->prev = best;
    s->k++;
    return n;
}

/* ---- rendering a file through the voice effects ---- */

typedef struct {
    const Wav *w;
    Params p;
    int bypass, cap; /* no tempo or pitch change; frames per block at most */
    long pos, left;  /* next source frame when bypassing; output frames still to give */
    Stretch st;
    Fx fx;
    float *out;
} Render;

static void render_free(Render *r)
{
    stretch_free(&r->st);
    fx_free(&r->fx);
    free(r->out);
    memset(r, 0, sizeof *r);
}

static int render_init(Render *r, const Wav *w, Params p, long start)
{
    memset(r, 0, sizeof *r);
    r->w = w;
    r->p = p;
    r->pos = start;
    r->left = w->frames > start ? lrint((w->frames - start) / (double)p.tempo) : 0;
    r->bypass = p.tempo == 1 && p.pitch == 0;
    if (!r->bypass && stretch_init(&r->st, w, p, start)) return -1;
    r->cap = r->st.H > BLOCK ? r->st.H : BLOCK;
    r->out = malloc(sizeof(float) * (size_t)(r->cap * w->ch));
    if (!r->out || fx_init(&r->fx, w->rate, w->ch, p)) {
        render_free(r);
        return -1;
    }
    return 0;
}

static int render_next(Render *r) /* frames processed into r->out, 0 at the end */
{
    long i, n = 0;
    if (r->left <= 0) return 0;
    if (r->bypass) {
        n = r->left < BLOCK ? r->left : BLOCK;
        for (i = 0; i < n * r->w->ch; i++) r->out[i] = r->w->pcm[r->pos * r->w->ch + i];
        r->pos += n;
    } else {
        while (n == 0) n = stretch_next(&r->st, r->out);
        if (n > r->left) n = r->left;
    }
    r->left -= n;
    fx_run(&r->fx, r->out, (int)n);
    return (int)n;
}

/* ---- state: the player, the microphone, the last samples processed ---- */

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static int bufsize = 512;
static short last[MAXBUF * MAXCH];
static int last_n, last_ch = 1;

static struct {
    Wav w;
    int loaded, playing, r_on;
    Params p;
    double pos, len; /* ms */
    struct timespec t;
    Render r;
    long r_start, r_out; /* renderer's start (source frame) and output frames so far */
} P;

static struct {
    int on, rate;
    struct timespec t0;
    long done;
    Wav in;
    FILE *f;
    char *tmp, *dst;
    float g[3], lp1, lp2, a1, a2, echo, reverb, gain, *blk;
    Line ln;
    Reverb rv;
} M;

static double since(const struct timespec *t, struct timespec *now)
{
    clock_gettime(CLOCK_MONOTONIC, now);
    return (double)(now->tv_sec - t->tv_sec) + (double)(now->tv_nsec - t->tv_nsec) / 1e9;
}

static void keep_last(const float *x, int n, int ch) /* keeps the last bufsize frames */
{
    int keep, i;
    if (ch != last_ch) last_n = 0;
    last_ch = ch;
    if (n >= bufsize) {
        x += (n - bufsize) * ch;
        n = bufsize;
        last_n = 0;
    }
    keep = last_n + n > bufsize ? bufsize - n : last_n;
    memmove(last, last + (last_n - keep) * ch, sizeof(short) * (size_t)(keep * ch));
    for (i = 0; i < n * ch; i++) last[keep * ch + i] = to16(x[i]);
    last_n = keep + n;
}

static void player_advance(void)
{
    struct timespec now;
    double dt = since(&P.t, &now);
    if (P.playing) {
        P.pos += dt * 1000 * P.p.tempo;
        if (P.pos >= P.len) {
            P.pos = P.len;
            P.playing = 0;
        }
    }
    P.t = now;
}

static void player_render(void) /* processes the file up to the play position */
{
    double tempo = P.p.tempo, src = P.pos * P.w.rate / 1000, done;
    int margin = 2 * (P.r.cap > BLOCK ? P.r.cap : BLOCK), n;
    done = P.r_start + P.r_out * tempo;
    if (!P.r_on || src + margin * tempo < done || (src - done) / tempo > 10.0 * P.w.rate) {
        long start = (long)(src - bufsize * tempo);
        render_free(&P.r);
        P.r_start = start < 0 ? 0 : start;
        P.r_out = 0;
        P.r_on = render_init(&P.r, &P.w, P.p, P.r_start) == 0;
        done = P.r_start;
    }
    while (P.r_on && done < src && (n = render_next(&P.r)) > 0) {
        keep_last(P.r.out, n, P.w.ch);
        P.r_out += n;
        done = P.r_start + P.r_out * tempo;
    }
}

static void player_free(void)
{
    render_free(&P.r);
    free(P.w.pcm);
    memset(&P, 0, sizeof P);
    P.p = NORMAL;
}

static float mic_in(long n) /* the microphone's sample n at M.rate */
{
    const Wav *w = &M.in;
    double pos = (double)n * w->rate / M.rate;
    long i = (long)pos;
    float fr = (float)(pos - i), a = 0, b = 0;
    int c;
    for (c = 0; c < w->ch; c++) {
        if (i < w->frames) a += w->pcm[i * w->ch + c];
        if (i + 1 < w->frames) b += w->pcm[(i + 1) * w->ch + c];
    }
    return w->ch ? (a + (b - a) * fr) / w->ch : 0;
}

static void mic_sync(void) /* processes the input up to now */
{
    struct timespec now;
    long want = (long)(since(&M.t0, &now) * M.rate), i, n;
    while (M.done < want) {
        n = want - M.done < BLOCK ? want - M.done : BLOCK;
        for (i = 0; i < n; i++) {
            float x = mic_in(M.done + i), low, lowmid;
            if (M.g[0] != 1 || M.g[1] != 1 || M.g[2] != 1) {
                low = M.lp1 += M.a1 * (x - M.lp1);
                lowmid = M.lp2 += M.a2 * (x - M.lp2);
                x = M.g[0] * low + M.g[1] * (lowmid - low) + M.g[2] * (x - lowmid);
            }
            if (M.echo > 0) x += 0.8f * M.echo * line_feed(&M.ln, x, 0.45f);
            if (M.reverb > 0) x = reverb_tick(&M.rv, x, M.reverb);
            M.blk[i] = x * M.gain;
        }
        if (M.f) wav_put(M.f, M.blk, n);
        keep_last(M.blk, (int)n, 1);
        M.done += n;
    }
}

static void mic_free(void)
{
    free(M.in.pcm);
    free(M.tmp);
    free(M.dst);
    free(M.blk);
    free(M.ln.buf);
    reverb_free(&M.rv);
    memset(&M, 0, sizeof M);
}

static void mic_stop(void) /* processes what is left; a recording moves to its place */
{
    if (!M.on) return;
    mic_sync();
    if (M.f) {
        wav_header(M.f, M.rate, 1, M.done);
        if (fclose(M.f) == 0 && rename(M.tmp, M.dst) != 0) remove(M.tmp);
    }
    mic_free();
}

/* ---- JNI ---- */

#define JNIFN(type, name) JNIEXPORT type JNICALL Java_com_pelvevex_activity_MainActivity_##name

static void call_back(JNIEnv *env, jobject self, const char *name, int v)
{
    jclass cls = (*env)->GetObjectClass(env, self);
    jmethodID id = (*env)->GetMethodID(env, cls, name, "(I)V");
    if (id) (*env)->CallVoidMethod(env, self, id, (jint)v);
    (*env)->DeleteLocalRef(env, cls);
}

static char *jstr(JNIEnv *env, jstring s, const char *suffix)
{
    const char *c = s ? (*env)->GetStringUTFChars(env, s, NULL) : NULL;
    char *r = c ? malloc(strlen(c) + strlen(suffix) + 1) : NULL;
    if (r) {
        strcpy(r, c);
        strcat(r, suffix);
    }
    if (c) (*env)->ReleaseStringUTFChars(env, s, c);
    return r;
}

static void set_params(float tempo, float pitch, float echo, float reverb, float flanger, float gate,
                       float volume, float state)
{
    Params p;
    p.tempo = tempo;
    p.pitch = pitch;
    p.echo = echo;
    p.reverb = reverb;
    p.flanger = flanger;
    p.gate = gate;
    p.volume = volume;
    p.state = state == state ? (int)lrintf(state) : 0;
    P.p = clean(p);
    render_free(&P.r);
    P.r_on = 0;
}

JNIFN(void, SuperpoweredExample)(JNIEnv *env, jobject self, jint sampleRate, jint bufferSize, jstring path,
                                 jfloat tempo, jfloat pitch, jfloat echo, jfloat reverb, jfloat flanger,
                                 jfloat gate, jfloat volume, jfloat state)
{
    char *file = jstr(env, path, "");
    int len;
    (void)sampleRate;
    pthread_mutex_lock(&lock);
    player_free();
    bufsize = bufferSize < 16 ? 16 : bufferSize > MAXBUF ? MAXBUF : bufferSize;
    set_params(tempo, pitch, echo, reverb, flanger, gate, volume, state);
    P.loaded = wav_read(file, &P.w) == 0;
    P.len = P.loaded ? P.w.frames * 1000.0 / P.w.rate : 0;
    clock_gettime(CLOCK_MONOTONIC, &P.t);
    len = (int)P.len;
    pthread_mutex_unlock(&lock);
    free(file);
    call_back(env, self, "getDuration", len);
}

JNIFN(void, ChangeState)(JNIEnv *env, jobject self, jfloat tempo, jfloat pitch, jfloat echo, jfloat reverb,
                         jfloat flanger, jfloat gate, jfloat volume, jfloat state)
{
    (void)env;
    (void)self;
    pthread_mutex_lock(&lock);
    player_advance();
    set_params(tempo, pitch, echo, reverb, flanger, gate, volume, state);
    pthread_mutex_unlock(&lock);
}

JNIFN(void, onPlayPause)(JNIEnv *env, jobject self, jboolean play)
{
    (void)env;
    (void)self;
    pthread_mutex_lock(&lock);
    player_advance();
    P.playing = play && P.loaded && P.len > 0;
    if (P.playing && P.pos >= P.len) P.pos = 0;
    pthread_mutex_unlock(&lock);
}

JNIFN(void, onSeed)(JNIEnv *env, jobject self, jint position)
{
    (void)env;
    (void)self;
    pthread_mutex_lock(&lock);
    player_advance();
    P.pos = position < 0 ? 0 : position > P.len ? P.len : position;
    pthread_mutex_unlock(&lock);
}

JNIFN(void, updateSeed)(JNIEnv *env, jobject self)
{
    int pos;
    pthread_mutex_lock(&lock);
    player_advance();
    pos = (int)P.pos;
    pthread_mutex_unlock(&lock);
    call_back(env, self, "javaDefineString", pos);
}

JNIFN(void, release)(JNIEnv *env, jobject self)
{
    (void)env;
    (void)self;
    pthread_mutex_lock(&lock);
    player_free();
    pthread_mutex_unlock(&lock);
}

JNIFN(jshortArray, GetBuffer)(JNIEnv *env, jobject self)
{
    jshortArray a;
    (void)self;
    pthread_mutex_lock(&lock);
    if (M.on) {
        mic_sync();
    } else if (P.loaded) {
        player_advance();
        player_render();
    }
    a = (*env)->NewShortArray(env, last_n * last_ch);
    if (a) (*env)->SetShortArrayRegion(env, a, 0, last_n * last_ch, last);
    pthread_mutex_unlock(&lock);
    return a;
}

JNIFN(void, SaveRecord)(JNIEnv *env, jobject self, jstring sourcePath, jstring targetPath)
{
    char *src = jstr(env, sourcePath, ""), *dst = jstr(env, targetPath, "");
    Wav w;
    Render r;
    Params p;
    FILE *f = NULL;
    long total = 0;
    int n;
    (void)self;
    pthread_mutex_lock(&lock);
    p = P.p;
    pthread_mutex_unlock(&lock);
    if (dst && wav_read(src, &w) == 0) {
        if (render_init(&r, &w, p, 0) == 0) {
            f = fopen(dst, "wb");
            if (f) {
                wav_header(f, w.rate, w.ch, 0);
                while ((n = render_next(&r)) > 0) {
                    wav_put(f, r.out, (long)n * w.ch);
                    total += n;
                    pthread_mutex_lock(&lock);
                    keep_last(r.out, n, w.ch);
                    pthread_mutex_unlock(&lock);
                }
                wav_header(f, w.rate, w.ch, total);
                fclose(f);
            }
            render_free(&r);
        }
        free(w.pcm);
    }
    free(src);
    free(dst);
}

JNIFN(void, FrequencyDomain)(JNIEnv *env, jobject self, jint outSampleRate, jint bufferSize, jint mode,
                             jfloat echoAmount, jfloat echoSampleRate, jfloat vocalLevel, jfloat voiceLow,
                             jfloat voiceMid, jfloat voiceHigh, jstring targetFilePath, jstring tempFilePath)
{
    (void)self;
    pthread_mutex_lock(&lock);
    mic_stop();
    bufsize = bufferSize < 16 ? 16 : bufferSize > MAXBUF ? MAXBUF : bufferSize;
    M.rate = outSampleRate >= 8000 && outSampleRate <= 192000 ? outSampleRate : 44100;
    if (wav_read(getenv(MIC_ENV), &M.in)) memset(&M.in, 0, sizeof M.in);
    M.reverb = sane(echoAmount, 0, 1, 0);
    M.echo = sane(echoSampleRate, 0, 1, 0);
    M.gain = powf(10, sane(vocalLevel, -40, 40, 0) / 20);
    M.g[0] = sane(voiceLow, 0, 10, 1);
    M.g[1] = sane(voiceMid, 0, 10, 1);
    M.g[2] = sane(voiceHigh, 0, 10, 1);
    M.a1 = 1 - expf((float)(-2 * PI * 300 / M.rate));
    M.a2 = 1 - expf((float)(-2 * PI * 3000 / M.rate));
    M.blk = malloc(sizeof(float) * BLOCK);
    if (M.blk && line_init(&M.ln, M.rate / 4) == 0 && reverb_init(&M.rv, M.rate) == 0) {
        M.on = 1;
        if (mode == 2 || mode == 4) {
            M.tmp = jstr(env, tempFilePath, "");
            M.dst = jstr(env, targetFilePath, ".wav");
            M.f = M.tmp && M.dst ? fopen(M.tmp, "wb") : NULL;
            if (M.f) wav_header(M.f, M.rate, 1, 0);
        }
        clock_gettime(CLOCK_MONOTONIC, &M.t0);
    } else {
        mic_free();
    }
    pthread_mutex_unlock(&lock);
}

JNIFN(void, StopDomain)(JNIEnv *env, jobject self)
{
    (void)env;
    (void)self;
    pthread_mutex_lock(&lock);
    mic_stop();
    pthread_mutex_unlock(&lock);
}
