#!/usr/bin/env python3
"""Build step (generate-sources): unpacks the AARs that Maven copied to target/aar, links the app's and the
libraries' resources with Debian's aapt (R classes to target/generated-sources/r, linked table and the app's
assets to target/resources.ap_) and unpacks every AAR's classes into target/classes, so they are on the class path."""
import glob, os, re, shutil, subprocess, sys, zipfile

base = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
target = os.path.join(base, 'target')
unpacked = os.path.join(target, 'aar-unpacked')
classes = os.path.join(target, 'classes')
ids_res = os.path.join(target, 'generated-ids', 'res')
r_out = os.path.join(target, 'generated-sources', 'r')
framework = '/usr/share/android-framework-res/framework-res.apk'

shutil.rmtree(unpacked, ignore_errors=True)
shutil.rmtree(classes, ignore_errors=True)
shutil.rmtree(ids_res, ignore_errors=True)
os.makedirs(classes)

ID_DECL = re.compile(r'<id\s+name="([^"]+)"\s*/>')
ANDROID_ATTR = re.compile(r'<attr\s[^>]*name="android:[^>]*>')
ID_USE = re.compile(r'@\+?id/([A-Za-z0-9_.]+)')

libraries = []  # (res folder or None, manifest package)
for aar in sorted(glob.glob(os.path.join(target, 'aar', '*.aar'))):
    out = os.path.join(unpacked, os.path.basename(aar)[:-4])
    with zipfile.ZipFile(aar) as z:
        z.extractall(out)
    with open(os.path.join(out, 'AndroidManifest.xml'), encoding='utf-8') as f:
        package = re.search(r'package="([^"]+)"', f.read()).group(1)
    res = os.path.join(out, 'res')
    libraries.append((res if os.path.isdir(res) else None, package))
    for jar in [os.path.join(out, 'classes.jar')] + glob.glob(os.path.join(out, 'libs', '*.jar')):
        if os.path.exists(jar):
            with zipfile.ZipFile(jar) as z:
                z.extractall(classes, [n for n in z.namelist() if not n.startswith('META-INF/') or n.endswith('.kotlin_module')])

# aapt 1 rewrites: <id name=".."/> and format="" on android: attrs are not accepted; forward @id references
# need a declaration, so every id used in any res is declared in one generated values file.
used_ids = set()
res_dirs = [os.path.join(base, 'src', 'main', 'res')] + [r for r, _ in libraries if r]
for res in res_dirs:
    for path in glob.glob(os.path.join(res, '**', '*.xml'), recursive=True):
        with open(path, encoding='utf-8') as f:
            text = f.read()
        fixed = ANDROID_ATTR.sub(lambda m: re.sub(r'\s+format="[^"]*"', '', m.group(0)),
                               ID_DECL.sub(r'<item type="id" name="\1"/>', text))
        if fixed != text and not path.startswith(base + '/src/'):
            with open(path, 'w', encoding='utf-8') as f:
                f.write(fixed)
        used_ids.update(i for i in ID_USE.findall(text) if '.' not in i)
os.makedirs(os.path.join(ids_res, 'values'))
with open(os.path.join(ids_res, 'values', 'ids.xml'), 'w', encoding='utf-8') as f:
    f.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
    f.writelines('  <item type="id" name="%s"/>\n' % i for i in sorted(used_ids))
    f.write('</resources>\n')

shutil.rmtree(r_out, ignore_errors=True)
os.makedirs(r_out)
cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
       '-M', os.path.join(base, 'src', 'main', 'AndroidManifest.xml')]
for res in res_dirs + [ids_res]:
    if os.path.isdir(res):
        cmd += ['-S', res]
cmd += ['-A', os.path.join(base, 'src', 'main', 'assets'), '-I', framework, '-J', r_out, '-F', os.path.join(target, 'resources.ap_')]
packages = sorted({p for _, p in libraries})
if packages:
    cmd += ['--extra-packages', ':'.join(packages)]
sys.exit(subprocess.call(cmd))
