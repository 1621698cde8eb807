#!/usr/bin/env python3
"""Recomputes the compiler excludes of pom.xml: compiles every source file of the build's roots
with javac, leaves out each file that has an error, and repeats until the rest compiles.
Needs the classpath in target/cp.txt (mvn dependency:build-classpath -Dmdep.outputFile=target/cp.txt).
Run from the project's root: python3 .ci/excludes.py"""
import os, re, subprocess, sys, tempfile

ROOTS = ['001_com/src/main/java', '002_lanronia/src/main/java', 'stubs/src/main/java']
files = {}
for root in ROOTS:
    for d, _, names in os.walk(root):
        for n in names:
            if n.endswith('.java'):
                files[os.path.relpath(os.path.join(d, n), root)] = os.path.join(d, n)
cp = open('target/cp.txt').read().strip()
left = dict(files)
out = tempfile.mkdtemp()
while True:
    with open(os.path.join(out, 'files.txt'), 'w') as f:
        f.write('\n'.join(left.values()))
    r = subprocess.run(['javac', '-nowarn', '-proc:none', '-implicit:none', '-encoding', 'UTF-8', '-Xmaxerrs', '1000000',
                        '-d', os.path.join(out, 'classes'), '-cp', cp, '@' + os.path.join(out, 'files.txt')],
                       capture_output=True, text=True)
    bad = set(m.group(1) for m in re.finditer(r'^(\S+\.java):\d+: error', r.stderr, re.M))
    print(f'{len(left)} files, {len(bad)} with errors', file=sys.stderr)
    if r.returncode == 0 or not bad:
        break
    left = {k: v for k, v in left.items() if v not in bad}
excluded = sorted(set(files) - set(left))
pom = open('pom.xml').read()
body = ''.join(f'            <exclude>{p}</exclude>\n' for p in excluded)
pom = re.sub(r'(<!--EXCLUDES-->\n).*?(          </excludes>)', lambda m: m.group(1) + body + m.group(2), pom, flags=re.S)
open('pom.xml', 'w').write(pom)
print(f'{len(left)} compile, {len(excluded)} excluded')
