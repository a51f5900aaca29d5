#!/usr/bin/env python3
"""Build step run by Maven (generate-sources): what the Android Gradle plugin would do.

- mirrors src/main/java into target/src, less the files named in tools/left-out.txt;
- unzips each AAR's classes.jar (and libs/*.jar) into target/classes, so the compilers and tests see them;
- copies each AAR's res/ into target/aar-res with the rewrites Debian's aapt (v1) needs;
- runs aapt: the app's R class, and target/resources.ap_ that Robolectric loads;
- writes an R class for each library package from its R.txt, with the app's ids;
- rewrites the shaded kotlin-parcelize compiler plugin so that the unshaded compiler loads it.
"""
import io, os, re, shutil, struct, subprocess, sys, zipfile

BASE = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
T = os.path.join(BASE, 'target')
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'


def mirror_sources():
    left_out = set()
    with open(os.path.join(BASE, 'tools', 'left-out.txt')) as f:
        for line in f:
            line = line.split('#', 1)[0].strip()
            if line:
                left_out.add(line)
    src, dst = os.path.join(BASE, 'src', 'main', 'java'), os.path.join(T, 'src')
    shutil.rmtree(dst, ignore_errors=True)
    for root, _, files in os.walk(src):
        for name in files:
            rel = os.path.relpath(os.path.join(root, name), src)
            if any(rel == p or rel.startswith(p.rstrip('/') + '/') for p in left_out):
                continue
            os.makedirs(os.path.join(dst, os.path.dirname(rel)), exist_ok=True)
            os.symlink(os.path.join(root, name), os.path.join(dst, rel))


def fix_values(text):
    macros = dict(re.findall(r'<macro name="([^"]+)">([^<]*)</macro>', text))
    text = re.sub(r'\s*<macro name="[^"]+">[^<]*</macro>', '', text)
    text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'<id name="([^"]+)">[^<]*</id>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'<dimen name="([^"]+)">([\d.]+%)</dimen>', r'<item type="dimen" format="fraction" name="\1">\2</item>', text)
    text = re.sub(r'<attr format="[^"]*" (name="android:)', r'<attr \1', text)
    text = re.sub(r'(<attr name="android:[^"]+")\s+format="[^"]*"', r'\1', text)
    text = text.replace('name="android:lStar"', 'name="lStar"').replace('"android:lStar"', '"lStar"')
    return text, macros


def copy_res(aar, z, out):
    macros, files = {}, {}
    for n in z.namelist():
        if not n.startswith('res/') or n.endswith('/'):
            continue
        folder = n.split('/')[1]
        m = re.search(r'-v(\d+)(-|$)', folder)
        if m and int(m.group(1)) > 29:
            continue
        data = z.read(n)
        if n.endswith('.xml'):
            text = data.decode('utf-8')
            if folder.startswith('values'):
                text, found = fix_values(text)
                macros.update(found)
            else:
                text = text.replace('android:lStar', 'app:lStar')
                if 'app:lStar' in text and 'xmlns:app=' not in text:
                    text = re.sub(r'(<\w[\w.:]*)', r'\1 xmlns:app="http://schemas.android.com/apk/res-auto"', text, 1)
                text = re.sub(r'"@id/', '"@+id/', text)
            files[n] = text
        else:
            files[n] = data
    for n, content in files.items():
        if isinstance(content, str):
            for k, v in macros.items():
                content = content.replace('@macro/' + k + '"', v + '"').replace('@macro/' + k + '<', v + '<')
            content = content.encode('utf-8')
        path = os.path.join(out, n)
        os.makedirs(os.path.dirname(path), exist_ok=True)
        with open(path, 'wb') as f:
            f.write(content)


def unpack_aars():
    classes = os.path.join(T, 'classes')
    # A fresh class tree (and kapt output) each build, or Hilt stops generating its component.
    for d in (classes, os.path.join(T, 'kapt-classes'), os.path.join(T, 'generated-sources', 'kapt')):
        shutil.rmtree(d, ignore_errors=True)
    os.makedirs(classes, exist_ok=True)
    res_root = os.path.join(T, 'aar-res')
    shutil.rmtree(res_root, ignore_errors=True)
    libs = []
    aar_dir = os.path.join(T, 'aars')
    for name in sorted(os.listdir(aar_dir)):
        with zipfile.ZipFile(os.path.join(aar_dir, name)) as z:
            for n in z.namelist():
                if n == 'classes.jar' or (n.startswith('libs/') and n.endswith('.jar')):
                    with zipfile.ZipFile(io.BytesIO(z.read(n))) as j:
                        for e in j.namelist():
                            if (e.endswith('.class') and not e.startswith('META-INF/')) or e.endswith('.kotlin_module'):
                                j.extract(e, classes)
            manifest = z.read('AndroidManifest.xml').decode('utf-8')
            package = re.search(r'package="([^"]+)"', manifest).group(1)
            rtxt = z.read('R.txt').decode('utf-8') if 'R.txt' in z.namelist() else ''
            if any(n.startswith('res/') for n in z.namelist()):
                copy_res(name, z, os.path.join(res_root, name[:-4]))
            libs.append((package, rtxt))
    return libs


def run_aapt():
    gen = os.path.join(T, 'generated-sources', 'r')
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
           '-M', os.path.join(BASE, 'src/main/AndroidManifest.xml'), '-I', FRAMEWORK,
           '-S', os.path.join(BASE, 'src/main/res')]
    res_root = os.path.join(T, 'aar-res')
    for d in sorted(os.listdir(res_root)):
        cmd += ['-S', os.path.join(res_root, d, 'res')]
    assets = os.path.join(BASE, 'src/main/assets')
    if os.path.isdir(assets):
        cmd += ['-A', assets]
    cmd += ['-J', gen, '--output-text-symbols', T, '-F', os.path.join(T, 'resources.ap_')]
    subprocess.run(cmd, check=True)
    return gen


def library_r_classes(libs, gen):
    app = {}
    with open(os.path.join(T, 'R.txt')) as f:
        for line in f:
            kind, typ, name, value = line.rstrip('\n').split(' ', 3)
            app[(typ, name)] = (kind, value)
    by_package = {}
    for package, rtxt in libs:
        if package == 'com.talletra.ai':
            continue
        entries = by_package.setdefault(package, {})
        for line in rtxt.splitlines():
            kind, typ, name, value = line.split(' ', 3)
            key = (typ, name.replace('_android_lStar', '_lStar'))
            entries[(typ, name)] = app.get(key, (kind, value))
    for package, entries in by_package.items():
        types = {}
        for (typ, name), (kind, value) in entries.items():
            types.setdefault(typ, []).append('    public static %s %s = %s;' % (
                kind, name, value if kind == 'int' else 'new int[]' + value))
        body = ''.join('  public static final class %s {\n%s\n  }\n' % (t, '\n'.join(sorted(v)))
                       for t, v in sorted(types.items()))
        path = os.path.join(gen, *package.split('.'))
        os.makedirs(path, exist_ok=True)
        with open(os.path.join(path, 'R.java'), 'w') as f:
            f.write('package %s;\n\npublic final class R {\n%s}\n' % (package, body))


def relocate_parcelize():
    plugins = os.path.join(T, 'plugins')
    src = [f for f in os.listdir(plugins) if f.startswith('kotlin-parcelize-compiler')][0]
    old, new = b'org/jetbrains/kotlin/com/intellij', b'com/intellij'
    old_dot, new_dot = b'org.jetbrains.kotlin.com.intellij', b'com.intellij'
    with zipfile.ZipFile(os.path.join(plugins, src)) as zin, \
            zipfile.ZipFile(os.path.join(plugins, 'parcelize.jar'), 'w', zipfile.ZIP_DEFLATED) as zout:
        for n in zin.namelist():
            data = zin.read(n)
            if n.endswith('.class'):
                data = relocate_class(data, old, new)
            else:
                data = data.replace(old_dot, new_dot)
            zout.writestr(n, data)


def relocate_class(data, old, new):
    count = struct.unpack('>H', data[8:10])[0]
    out, pos, i = [data[:10]], 10, 1
    sizes = {3: 4, 4: 4, 5: 8, 6: 8, 7: 2, 8: 2, 9: 4, 10: 4, 11: 4, 12: 4, 15: 3, 16: 2, 17: 4, 18: 4, 19: 2, 20: 2}
    while i < count:
        tag = data[pos]
        if tag == 1:
            length = struct.unpack('>H', data[pos + 1:pos + 3])[0]
            s = data[pos + 3:pos + 3 + length].replace(old, new).replace(old.replace(b'/', b'.'), new.replace(b'/', b'.'))
            out.append(bytes([1]) + struct.pack('>H', len(s)) + s)
            pos += 3 + length
        else:
            out.append(data[pos:pos + 1 + sizes[tag]])
            pos += 1 + sizes[tag]
            if tag in (5, 6):
                i += 1
        i += 1
    out.append(data[pos:])
    return b''.join(out)


if __name__ == '__main__':
    mirror_sources()
    libs = unpack_aars()
    gen = run_aapt()
    library_r_classes(libs, gen)
    relocate_parcelize()
