#!/usr/bin/env python3
"""Recomputes the pom's list of files that do not compile yet.

Makes R with aapt in a folder of its own, compiles src/main/java (less com/albetor/sdk), stubs/
and R with javac, drops every file with an error, and repeats until the rest compiles. With --write
it puts the dropped files between the BEGIN/END markers of the pom; without, it only reports. The
errors that dropped each file go to the file it names. Stub or R errors stop it (those
must be mended, not dropped). Run `mvn -B generate-sources` once first (mosby's classes).
"""
import os, re, subprocess, sys, tempfile

root = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
os.chdir(root)
os.makedirs('target', exist_ok=True)
cp_file = 'target/classpath.txt'
subprocess.run(['mvn', '-B', '-q', 'dependency:build-classpath', '-Dmdep.outputFile=' + cp_file],
               check=True, stdout=subprocess.DEVNULL)
classpath = open(cp_file).read().strip() + os.pathsep + 'target/classes'


def sources(top):
    for r, _, fs in os.walk(top):
        for f in fs:
            if f.endswith('.java'):
                yield os.path.join(r, f)


out = tempfile.mkdtemp()
os.makedirs(out + '/r')
subprocess.run(['aapt', 'package', '-f', '-m', '-J', out + '/r', '-M', 'src/main/AndroidManifest.xml',
                '-S', 'src/main/res', '-A', 'src/main/assets', '-I', '/usr/share/android-framework-res/framework-res.apk',
                '--extra-packages', 'com.ralvador.library'], check=True)
main = sorted(p for p in sources('src/main/java') if '/com/albetor/sdk/' not in p)
fixed = sorted(list(sources('stubs')) + list(sources(out + '/r')))
dropped = set()
log = []
while True:
    files = [p for p in main if p not in dropped] + fixed
    with open(os.path.join(out, 'files'), 'w') as f:
        f.write('\n'.join(files))
    r = subprocess.run(['javac', '-d', out, '-cp', classpath, '-encoding', 'UTF-8', '--release', '17',
                        '-proc:none', '-nowarn', '-Xmaxerrs', '100000', '@' + os.path.join(out, 'files')],
                       capture_output=True, text=True)
    bad = set(m.group(1) for m in re.finditer(r'^(\S+\.java):\d+: error:', r.stderr, re.M))
    if not bad:
        break
    log.append(r.stderr)
    fatal = sorted(b for b in bad if not b.startswith('src/main/java/'))
    if fatal:
        print(r.stderr[:20000])
        sys.exit('errors in stubs or R: ' + ' '.join(fatal))
    dropped |= bad
    print('dropped %d (total %d)' % (len(bad), len(dropped)), file=sys.stderr)

errors = 'target/excludes-errors.txt' if '--write' in sys.argv else out + '/errors.txt'
with open(errors, 'w') as f:
    f.write('\n'.join(log))
print('%d of %d files compile; %d excluded; errors in %s' % (len(main) - len(dropped), len(main), len(dropped), errors))
if '--write' not in sys.argv:
    sys.exit(0)
lines = ['            <exclude>%s</exclude>' % p[len('src/main/java/'):] for p in sorted(dropped)]
pom = open('pom.xml').read()
pom = re.sub(r'(<!-- BEGIN not yet compiling -->\n)(.*?)(\s*<!-- END not yet compiling -->)',
             lambda m: m.group(1) + '\n'.join(lines) + m.group(3), pom, flags=re.S)
open('pom.xml', 'w').write(pom)
