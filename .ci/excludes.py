#!/usr/bin/env python3
"""Recomputes the compiler excludes of pom.xml: compiles every source file of the build's roots
with javac, leaves out each file that has an error, and repeats until the rest compiles; then the
same for the test sources against the classes that compile.
Needs the classpath in target/cp.txt (mvn dependency:build-classpath -Dmdep.outputFile=target/cp.txt).
Run from the project's root: python3 .ci/excludes.py"""
import os, re, subprocess, sys, tempfile

ROOTS = ['src/main/java', 'stubs/src/main/java']
TEST_ROOTS = ['src/test/java']


def sources(roots):
    files = {}
    for root in roots:
        for d, _, names in os.walk(root):
            for n in names:
                if n.endswith('.java'):
                    files[os.path.relpath(os.path.join(d, n), root)] = os.path.join(d, n)
    return files


def fixpoint(files, cp, out):
    left = dict(files)
    while left:
        with open(os.path.join(out, 'files.txt'), 'w') as f:
            f.write('\n'.join(left.values()))
        r = subprocess.run(['javac', '-nowarn', '-proc:none', '-implicit:none', '-encoding', 'UTF-8',
                            '-XDshould-stop.ifError=FLOW', '-Xmaxerrs', '1000000', '-d', out, '-cp', cp,
                            '@' + os.path.join(out, 'files.txt')], capture_output=True, text=True)
        bad = set(m.group(1) for m in re.finditer(r'^(\S+\.java):\d+: error', r.stderr, re.M))
        print(f'{len(left)} files, {len(bad)} with errors', file=sys.stderr)
        if r.returncode == 0 or not bad:
            break
        left = {k: v for k, v in left.items() if v not in bad}
    return sorted(set(files) - set(left))


def write(pom, marker, end, excluded):
    body = ''.join(f'            <exclude>{p}</exclude>\n' for p in excluded)
    return re.sub(r'(<!--' + marker + r'-->\n).*?(          </' + end + '>)',
                  lambda m: m.group(1) + body + m.group(2), pom, flags=re.S)


cp = open('target/cp.txt').read().strip()
out = tempfile.mkdtemp()
main = fixpoint(sources(ROOTS), cp, os.path.join(out))
tests = fixpoint(sources(TEST_ROOTS), out + ':' + cp, tempfile.mkdtemp())
pom = open('pom.xml').read()
pom = write(pom, 'EXCLUDES', 'excludes', main)
pom = write(pom, 'TESTEXCLUDES', 'testExcludes', tests)
open('pom.xml', 'w').write(pom)
print(f'{len(main)} main and {len(tests)} test files excluded')
