#!/usr/bin/env python3
"""Android steps Maven has no plugin for (run in generate-sources, see pom.xml and BUILD-NOTES):

1. unpacks each AAR that the dependency plugin copied to target/aar/{main,all}: its classes.jar and
   libs/*.jar go into target/classes (runtime AARs) or target/test-classes (test-only AARs);
2. copies each AAR's res to target/aar/res and patches the copy where Debian's aapt (v1, API 29
   framework) can't read it;
3. runs aapt once: R.java for the app, for every library package that has resources and for
   com.melvitra.searchview, into target/generated-sources/r, and the resource package Robolectric
   loads, target/resources.ap_;
4. puts compile-only copies of Context and ContextWrapper into target/classes whose hidden
   `int getUserId()` is renamed, since the SDK has no such method and it clashes with the app's
   `long getUserId()` (PushListener); pom.xml removes them again after compiling.
"""
import glob
import os
import re
import shutil
import subprocess
import sys
import zipfile

BASE = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
TARGET = os.path.join(BASE, "target")
AAR = os.path.join(TARGET, "aar")
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
APP_PACKAGE = "com.melvitra.edugroup.hallo"
EXTRA_PACKAGES = ["com.melvitra.searchview"]


def unpack_classes():
    stamp = os.path.join(AAR, "unpacked.stamp")
    main = {os.path.basename(p) for p in glob.glob(os.path.join(AAR, "main", "*.aar"))}
    every = glob.glob(os.path.join(AAR, "all", "*.aar"))
    if os.path.exists(stamp) and os.path.exists(os.path.join(TARGET, "classes", "androidx")):
        return
    for path in every:
        name = os.path.basename(path)
        out = os.path.join(TARGET, "classes" if name in main else "test-classes")
        with zipfile.ZipFile(path) as aar:
            jars = [n for n in aar.namelist() if n == "classes.jar" or (n.startswith("libs/") and n.endswith(".jar"))]
            for jar in jars:
                tmp = os.path.join(AAR, "jar.tmp")
                with open(tmp, "wb") as f:
                    f.write(aar.read(jar))
                with zipfile.ZipFile(tmp) as classes:
                    for entry in classes.namelist():
                        if entry.endswith("/") or entry.startswith("META-INF/"):
                            continue
                        dest = os.path.join(out, entry)
                        os.makedirs(os.path.dirname(dest), exist_ok=True)
                        with open(dest, "wb") as f:
                            f.write(classes.read(entry))
                os.remove(tmp)
    open(stamp, "w").close()


def read(path):
    with open(path, encoding="utf-8") as f:
        return f.read()


def write(path, text):
    with open(path, "w", encoding="utf-8") as f:
        f.write(text)


def patch_values(text, macros):
    text = re.sub(r"<id\s+name=", '<item type="id" name=', text)
    text = re.sub(r'(<item type="id" name="[^"]*")\s*/>', r"\1/>", text)
    text = re.sub(r'<dimen\s+name="([^"]+)">([^<]*%)</dimen>',
                  r'<item type="dimen" format="fraction" name="\1">\2</item>', text)
    text = re.sub(r'<attr\s+format="[^"]*"\s+name="(android:[^"]+)"', r'<attr name="\1"', text)
    text = re.sub(r'(<attr\s+name="android:[^"]+")\s+format="[^"]*"', r"\1", text)
    text = text.replace('<attr name="android:lStar"/>', '<attr name="android_lStar" format="float"/>')
    text = re.sub(r"\s*<macro\b[^>]*>.*?</macro>", "", text, flags=re.S)

    def dedupe(match):
        attrs = re.findall(r"<attr\b[^>]*?/>|<attr\b[^>]*>.*?</attr>", match.group(2), re.S)
        names = [re.search(r'name="([^"]+)"', a).group(1) for a in attrs]
        if len(set(names)) == len(names):
            return match.group(0)
        kept = [a for i, a in enumerate(attrs) if names[i] not in names[:i]]
        return match.group(1) + "\n".join(kept) + match.group(3)
    text = re.sub(r"(<declare-styleable\b[^>]*>)(.*?)(</declare-styleable>)", dedupe, text, flags=re.S)
    return text


def copy_library_res():
    """Returns the res folders and the manifest packages of the AARs that have resources."""
    res_root = os.path.join(AAR, "res")
    done = os.path.exists(os.path.join(res_root, "ids"))
    if not done:
        shutil.rmtree(res_root, ignore_errors=True)
    folders, packages = [], []
    for path in sorted(glob.glob(os.path.join(AAR, "main", "*.aar"))):
        name = os.path.basename(path)[:-4]
        with zipfile.ZipFile(path) as aar:
            names = aar.namelist()
            rtxt = aar.read("R.txt").decode() if "R.txt" in names else ""
            if rtxt.strip():
                manifest = aar.read("AndroidManifest.xml").decode("utf-8", "replace")
                packages.append(re.search(r'package="([^"]+)"', manifest).group(1))
            entries = [n for n in names if n.startswith("res/") and not n.endswith("/")]
            if not entries:
                continue
            dest = os.path.join(res_root, name)
            folders.append(dest)
            if done:
                continue
            for entry in entries:
                folder = entry.split("/")[1]
                if re.search(r"-v(\d+)", folder) and int(re.search(r"-v(\d+)", folder).group(1)) > 29:
                    continue
                out = os.path.join(dest, entry[4:])
                os.makedirs(os.path.dirname(out), exist_ok=True)
                with open(out, "wb") as f:
                    f.write(aar.read(entry))
    ids = os.path.join(res_root, "ids")
    if done:
        return folders + [ids], packages
    macros = {}
    for folder in folders:
        for values in glob.glob(os.path.join(folder, "values*", "*.xml")):
            for m in re.finditer(r'<macro name="([^"]+)">([^<]*)</macro>', read(values)):
                macros[m.group(1)] = m.group(2).strip()
    used = set()
    for folder in folders:
        for xml in glob.glob(os.path.join(folder, "*", "*.xml")):
            text = read(xml)
            patched = text
            if os.path.basename(os.path.dirname(xml)).startswith("values"):
                patched = patch_values(patched, macros)
            for _ in range(5):
                patched = re.sub(r"@macro/([A-Za-z0-9_.]+)", lambda m: macros[m.group(1)], patched)
            patched = patched.replace("android:lStar", "app:android_lStar") if "color" in os.path.dirname(xml) else patched
            if "app:android_lStar" in patched and "xmlns:app=" not in patched:
                patched = patched.replace("xmlns:android=", 'xmlns:app="http://schemas.android.com/apk/res-auto" xmlns:android=', 1)
            used.update(re.findall(r'"@id/([A-Za-z0-9_]+)"', patched))
            if patched != text:
                write(xml, patched)
    os.makedirs(os.path.join(ids, "values"))
    write(os.path.join(ids, "values", "ids.xml"), "<resources>\n" + "".join(
        '    <item type="id" name="%s"/>\n' % i for i in sorted(used)) + "</resources>\n")
    return folders + [ids], packages


def run_aapt(folders, packages):
    r_dir = os.path.join(TARGET, "generated-sources", "r")
    tmp = os.path.join(TARGET, "aapt.tmp.%d" % os.getpid())
    os.makedirs(tmp)
    extra = [p for p in packages + EXTRA_PACKAGES if p != APP_PACKAGE]
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay",
           "-M", os.path.join(BASE, "src", "main", "AndroidManifest.xml"),
           "-S", os.path.join(BASE, "src", "main", "res")]
    for folder in folders:
        cmd += ["-S", folder]
    cmd += ["-I", FRAMEWORK, "-J", tmp, "-F", tmp + ".ap_",
            "--extra-packages", ":".join(sorted(set(extra)))]
    result = subprocess.run(cmd, capture_output=True, text=True)
    sys.stdout.write(result.stdout)
    sys.stderr.write(result.stderr)
    if result.returncode != 0:
        shutil.rmtree(tmp, ignore_errors=True)
        sys.exit(result.returncode)
    # only changed files are replaced, so that a build running beside this one keeps reading whole files
    for java in glob.glob(os.path.join(tmp, "**", "R.java"), recursive=True):
        dest = os.path.join(r_dir, os.path.relpath(java, tmp))
        if not os.path.exists(dest) or read(dest) != read(java):
            os.makedirs(os.path.dirname(dest), exist_ok=True)
            os.replace(java, dest)
    os.replace(tmp + ".ap_", os.path.join(TARGET, "resources.ap_"))
    shutil.rmtree(tmp, ignore_errors=True)


def compile_only_context():
    out = os.path.join(TARGET, "classes", "android", "content")
    os.makedirs(out, exist_ok=True)
    with zipfile.ZipFile(os.path.join(AAR, "android-all.jar")) as jar:
        for name in ("Context", "ContextWrapper"):
            data = jar.read("android/content/%s.class" % name)
            with open(os.path.join(out, name + ".class"), "wb") as f:
                f.write(data.replace(b"getUserId", b"getUserIx"))


if __name__ == "__main__":
    unpack_classes()
    run_aapt(*copy_library_res())
    compile_only_context()
