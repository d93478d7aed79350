#!/usr/bin/env python3
"""Writes src/main/res/values/ids.xml and public.xml so that aapt gives every resource the id
that the committed R.java gives it. Run it after adding or removing a resource."""
import glob, os, re, sys

root = os.path.join(os.path.dirname(os.path.abspath(__file__)), '..')
r_java = open(os.path.join(root, 'src/main/java/com/ralvebex/r3d2_trial/R.java')).read()
res = os.path.join(root, 'src/main/res')
ids = {}
for cls, body in re.findall(r'public static final class (\w+) \{(.*?)\n    \}', r_java, re.S):
    if cls != 'styleable':
        for name, value in re.findall(r'int (\w+)=(0x[0-9a-f]+);', body):
            ids[(cls, name)] = value

defined, layout_ids = set(), set()
for path in glob.glob(res + '/*/*'):
    folder = os.path.basename(os.path.dirname(path)).split('-')[0]
    name = os.path.splitext(os.path.basename(path))[0]
    if folder != 'values':
        defined.add((folder, name))
        if folder in ('layout', 'menu'):
            layout_ids |= {('id', i) for i in re.findall(r'@\+id/(\w+)', open(path).read())}
        continue
    if name in ('public', 'ids'):
        continue
    text = open(path).read()
    for tag, n in re.findall(r'<(string|color|dimen|style|bool|integer|string-array|integer-array|array|attr)\s+name="([\w.]+)"', text):
        kind = {'string-array': 'array', 'integer-array': 'array'}.get(tag, tag)
        defined.add((kind, n.replace('.', '_')))
defined |= layout_ids
missing = sorted(d for d in defined if d not in ids)
if missing:
    sys.exit('not in R.java: %s' % missing)
with open(res + '/values/ids.xml', 'w') as f:
    f.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
    for _, n in sorted(layout_ids):
        f.write('    <item type="id" name="%s"/>\n' % n)
    f.write('</resources>\n')
with open(res + '/values/public.xml', 'w') as f:
    f.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
    for kind, n in sorted(defined, key=lambda d: ids[d]):
        f.write('    <public type="%s" name="%s" id="%s"/>\n' % (kind, n, ids[(kind, n)]))
    f.write('</resources>\n')

# With aapt's own R.java (aapt -J) as argument: check that its ids equal the committed ones.
if len(sys.argv) > 1:
    def parse(text):
        found = {}
        for cls, body in re.findall(r'public static final class (\w+) \{(.*?)\n    \}', text, re.S):
            for n, value in re.findall(r'int(?:\[\])? (\w+)\s*=\s*([^;]+);', body):
                found[(cls, n)] = [int(v, 0) for v in re.findall(r'0x[0-9a-fA-F]+|\d+', value)]
        return found
    made, committed = parse(open(sys.argv[1]).read()), parse(r_java)
    wrong = [k for k, v in made.items() if committed.get(k) != v]
    sys.exit('ids that differ from R.java: %s' % wrong if wrong else 0)
