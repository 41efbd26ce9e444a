#!/usr/bin/env python3
# grow.py ROOT LIST SEED...: un-excludes the seed files, then repeatedly un-excludes the listed files that declare a
# name the compile reports unresolved, until no listed file declares one. Prints the remaining errors by file.
import re,subprocess,sys,os,collections
root,lst=sys.argv[1],sys.argv[2]; seeds=sys.argv[3:]
excl=[l.strip() for l in open(lst) if l.strip()]
# index: simple class name -> listed files declaring it
decl=collections.defaultdict(set)
for f in excl:
    p=os.path.join(root,'src/main/java',f)
    if not os.path.exists(p): continue
    t=open(p,errors='replace').read()
    for n in re.findall(r'\b(?:class|interface|object|enum class|enum|annotation class)\s+([A-Z]\w*)',t): decl[n].add(f)
    decl[os.path.basename(f).split('.')[0]].add(f)
cur=set(excl)-set(seeds)
pat=re.compile(r'target[^/]*/src-(?:main|test)/(\S+?\.(?:kt|java))[:\[]')
for it in range(40):
    open(lst,'w').write(''.join(x+'\n' for x in sorted(cur)))
    r=subprocess.run(['mvn','-B','-q','compile','-Dexcluded='+lst],cwd=root,capture_output=True,text=True)
    out=r.stdout+r.stderr; open('/tmp/grow-last.log','w').write(out)
    if r.returncode==0: print('compiles'); break
    names=set(re.findall(r"Unresolved reference '(\w+)'",out))|set(re.findall(r'symbol:\s+class (\w+)',out))
    add=set()
    for n in names: add|=decl.get(n,set())&cur
    print('iteration',it,'unresolved',len(names),'un-excluding',len(add),flush=True)
    if not add: break
    cur-=add
errs=collections.defaultdict(list)
for line in out.splitlines():
    m=pat.search(line)
    if m and 'ERROR' in line: errs[m.group(1)].append(line.split(' ',2)[-1][:200])
for f,e in sorted(errs.items()): print(f,len(e),'|',e[0])
