#!/usr/bin/env python3
# Stand-in data for the stand-in server (standin.StandInServer): writes bars.csv, content.json, the PNG/PDF/update files
# under files/, and the app's stock dictionary src/main/res/raw/szsecstockdic. Run once from the project root:
#   python3 stubs/server/data/make_data.py
# All names, companies and texts are invented.
import datetime, hashlib, json, os, random, sqlite3, struct, zipfile, zlib

R = random.Random(7)
HERE = os.path.dirname(os.path.abspath(__file__))
ROOT = os.path.abspath(os.path.join(HERE, '..', '..', '..'))
AS_OF = datetime.date(2026, 12, 15)

# code, market, name, pinyin, base price, total shares, float shares, eps, region, industry
STOCKS = [
	('000001', 'sh', '上证指数', 'szzs', 3180.0, 0, 0, 0, '', ''),
	('399001', 'sz', '深证成指', 'szcz', 10150.0, 0, 0, 0, '', ''),
	('600000', 'sh', '江海银行', 'jhyh', 8.6, 29.35e9, 28.10e9, 1.62, '上海', '银行'),
	('601318', 'sh', '安泰保险', 'atbx', 46.2, 18.28e9, 10.76e9, 4.85, '深圳', '保险'),
	('600519', 'sh', '云岭酒业', 'yljy', 152.0, 1.26e9, 1.26e9, 6.35, '云南', '食品饮料'),
	('688111', 'sh', '星河软件', 'xhrj', 36.5, 0.46e9, 0.40e9, 0.72, '北京', '计算机'),
	('000002', 'sz', '万方地产', 'wfdc', 7.9, 11.93e9, 9.72e9, 0.31, '深圳', '房地产'),
	('000858', 'sz', '南山电器', 'nsdq', 27.4, 3.88e9, 3.80e9, 1.96, '广东', '家用电器'),
	('300750', 'sz', '宁川电池', 'ncdc', 118.0, 4.40e9, 3.90e9, 5.10, '福建', '电力设备'),
	('301599', 'sz', '华瑞医疗', 'hryl', 0, 0.40e9, 0.09e9, 0.88, '上海', '医药生物'),
]
NEW_LISTING = '301599'  # listed 2026-12-10: in the server's dictionary, not yet in the shipped one
REGULAR = [s for s in STOCKS if s[0] not in ('000001', '399001')]

# IPOs: code, market, name, pinyin, issue price, limit (shares), lot rate %, stage dates (9: 招股公告 询价 路演
# 发行公告 申购 中签率 中签结果 缴款 上市)
IPOS = [
	('301599', 'sz', '华瑞医疗', 'hryl', 21.86, 9500, 0.0213, ['11-24', '11-27', '11-28', '12-01', '12-02', '12-03', '12-04', '12-05', '12-10']),
	('603299', 'sh', '东辰材料', 'dccl', 15.40, 14000, 0.0317, ['12-03', '12-08', '12-09', '12-10', '12-11', '12-14', '12-15', '12-16', '12-23']),
	('688599', 'sh', '清源生物', 'qysw', 33.12, 5500, 0.0402, ['12-07', '12-10', '12-11', '12-14', '12-15', '12-16', '12-17', '12-18', '12-25']),
	('301611', 'sz', '恒远智能', 'hyzn', 26.75, 7000, 0.0188, ['12-09', '12-14', '12-15', '12-16', '12-17', '12-18', '12-21', '12-22', '12-29']),
	('001389', 'sz', '金川新能', 'jcxn', 12.08, 18500, 0.0265, ['12-11', '12-16', '12-17', '12-18', '12-21', '12-22', '12-23', '12-24', '12-31']),
]

HOLIDAYS = {datetime.date(2026, 6, 19), datetime.date(2026, 9, 25)} | {datetime.date(2026, 10, d) for d in range(1, 9)}


def trading_days(start, end):
	d, out = start, []
	while d <= end:
		if d.weekday() < 5 and d not in HOLIDAYS:
			out.append(d)
		d += datetime.timedelta(days=1)
	return out


def fmt(d):
	return d.strftime('%Y-%m-%d')


def stamp(days_back, hour=None):
	d = AS_OF - datetime.timedelta(days=days_back)
	h = hour if hour is not None else R.randint(8, 21)
	return '%s %02d:%02d:%02d' % (fmt(d), h, R.randint(0, 59), R.randint(0, 59))


# ---------------------------------------------------------------- day bars
def make_bars():
	rows, closes = [], {}
	days = trading_days(datetime.date(2026, 6, 15), AS_OF)
	for code, mkt, name, py, base, shares, flt, eps, region, ind in STOCKS:
		is_index = code in ('000001', '399001')
		if code == NEW_LISTING:
			ds, price = [d for d in days if d >= datetime.date(2026, 12, 10)], 21.86 * 1.0
		else:
			ds, price = days, base
		vol_base = (3.2e8 if code == '000001' else 3.9e8) if is_index else flt * 0.012 / 100
		sigma = 0.009 if is_index else 0.018
		for i, d in enumerate(ds):
			prev = price
			if code == NEW_LISTING and i == 0:
				chg = 1.25
			else:
				chg = R.gauss(0.0004, sigma)
			close = round(prev * (1 + chg), 2)
			op = round(prev * (1 + R.gauss(0, sigma / 3)), 2)
			hi = round(max(op, close) * (1 + abs(R.gauss(0, sigma / 2))), 2)
			lo = round(min(op, close) * (1 - abs(R.gauss(0, sigma / 2))), 2)
			vol = int(vol_base * R.uniform(0.6, 1.6) * (6 if code == NEW_LISTING and i == 0 else 1))
			avg = R.uniform(10.5, 12.5) if is_index else (op + hi + lo + close) / 4
			amount = vol * 100 * avg / 10000  # 万元
			rows.append('%s%s,%s,%.2f,%.2f,%.2f,%.2f,%d,%d' % (mkt, code, d.strftime('%Y%m%d'), op, hi, lo, close, vol, amount))
			price = close
		closes[code] = price
	with open(os.path.join(HERE, 'bars.csv'), 'w') as f:
		f.write('# a line with a code starts its bars: yyyymmdd,open,high,low,close,volume(lots),amount(10k yuan)\n')
		last = None
		for r in rows:
			code, rest = r.split(',', 1)
			if code != last:
				f.write(code + '\n')
				last = code
			f.write(rest + '\n')
	return rows, days


# ---------------------------------------------------------------- texts
QUESTIONERS = ['价值发现者', '长线持有人', '小散老王', '稳健投资人', '财经观察员', '老股民阿强', '新手上路', '理性投资者',
			   '趋势追随者', '静待花开', '海边的投资者', '小城股民']
ORGS = ['东岳证券', '南港证券', '华成证券', '北辰证券', '中原证券研究所', '西江证券', '海通达证券', '明远证券']
ANALYSTS = ['李明', '王晓燕', '张建国', '陈思远', '刘文杰', '赵一鸣', '孙雨桐', '周立群']
QA = [
	('目前公司在手订单情况如何？', '公司目前在手订单充足，生产经营一切正常，具体数据请以定期报告为准'),
	('公司今年有分红计划吗？', '公司将综合考虑经营情况和资金需求，按照公司章程制定分红方案，届时请关注相关公告'),
	('公司有没有回购股份的打算？', '如有相关计划，公司将严格按照规定及时履行信息披露义务'),
	('新产品的量产进度怎么样？', '新产品已完成小批量试产，正在按计划推进量产准备工作'),
	('海外业务收入占比是多少？', '公司海外业务收入占比约为百分之十五，具体请参阅半年度报告'),
	('截至目前公司股东人数是多少？', '截至十一月末公司股东户数约为六万户'),
	('原材料价格波动对公司影响大吗？', '公司通过长期协议和套期保值等方式降低原材料价格波动的影响'),
	('公司是否有并购重组的计划？', '公司目前没有应披露而未披露的重大事项'),
	('研发投入占营业收入的比例是多少？', '公司近三年研发投入占营业收入的比例均保持在百分之五以上'),
	('第四季度经营情况怎么样？', '公司第四季度经营情况良好，各项业务有序开展'),
	('募投项目建设进展如何？', '募投项目按计划建设中，预计明年上半年达到可使用状态'),
	('公司如何看待行业的竞争格局？', '行业集中度持续提升，公司将继续发挥品牌和渠道优势'),
	('公司产品价格近期有调整吗？', '公司会根据市场供需情况合理确定产品价格'),
	('公司管理层近期有增持计划吗？', '如有增持计划，公司将按规定及时公告'),
	('公司的产能利用率目前处于什么水平？', '公司主要生产线目前处于满负荷运行状态'),
	('听说公司要搬迁总部，是真的吗？', '经核实，公司目前没有搬迁总部的计划，请以公司公告为准'),
	('网传公司获得大额订单，是否属实？', '经核实，公司未签订上述传闻中的订单，请投资者注意甄别'),
	('公司新建工厂什么时候投产？', '新工厂目前处于设备调试阶段，预计明年一季度投产'),
]
NEWS = [
	('发布%d月经营数据 主营业务保持增长', '公司公告显示，%d月主营业务收入同比增长，经营情况总体平稳。公司表示将继续加强成本管理，提升经营效率。'),
	('获多家机构调研 聚焦新业务布局', '近期公司接待了多家机构投资者调研，交流内容主要涉及新业务进展、产能规划和行业前景。'),
	('股东大会审议通过年度分红方案', '公司股东大会审议通过了年度利润分配方案，拟向全体股东每十股派发现金红利。'),
	('董事会审议通过回购股份议案', '公司拟使用自有资金以集中竞价方式回购部分股份，用于员工持股计划。'),
	('与合作伙伴签署战略合作协议', '双方将在产品研发、市场开拓和数字化转型等方面开展深入合作，实现优势互补。'),
	('控股子公司取得多项发明专利', '公司控股子公司近日取得多项发明专利证书，有利于进一步提升核心竞争力。'),
	('高管增持公司股份 彰显发展信心', '公司部分董事及高级管理人员通过二级市场增持公司股份，并承诺六个月内不减持。'),
	('披露业绩预告 全年净利润预计同比增长', '公司预计全年实现归属于上市公司股东的净利润同比增长，主要得益于主营业务稳步发展。'),
	('股价创阶段新高 成交额明显放大', '公司股价近期走强，成交额较前期明显放大，市场关注度持续提升。'),
	('新生产线正式投产 产能进一步提升', '公司新建生产线近日正式投产，达产后将有效缓解产能紧张局面。'),
	('举办投资者开放日活动', '公司邀请投资者走进生产基地，现场了解公司经营和研发情况。'),
	('获评年度优秀上市公司', '公司凭借规范治理和良好业绩获评年度优秀上市公司。'),
	('完成董事会换届选举', '公司完成新一届董事会换届选举，新任董事会将继续推进既定发展战略。'),
	('发布新一代产品 市场反响积极', '公司发布新一代产品，在性能和能耗方面均有明显提升，首批订单已经落地。'),
]
ANN = ['关于召开2026年第二次临时股东大会的通知', '第九届董事会第十二次会议决议公告', '关于回购股份进展情况的公告',
	   '2026年第三季度报告', '关于持股5%以上股东减持计划的提示性公告', '关于获得政府补助的公告', '关于对外投资设立全资子公司的公告',
	   '关于股东股份质押的公告', '关于参加投资者网上集体接待日活动的公告', '关于董事辞职的公告', '2026年半年度报告',
	   '关于召开2026年第三季度业绩说明会的公告', '关于使用闲置自有资金进行现金管理的进展公告', '关于为子公司提供担保的公告',
	   '关于部分限售股上市流通的提示性公告', '第九届监事会第八次会议决议公告']
IPO_ANN = ['首次公开发行股票招股意向书', '首次公开发行股票发行公告', '网上申购情况及中签率公告', '网上中签结果公告', '首次公开发行股票上市公告书']
VIEWS = ['业绩稳健增长，龙头地位稳固', '新产品放量在即，成长空间打开', '盈利能力持续改善', '估值具备安全边际', '行业景气回升，业绩拐点显现',
		 '经营质量提升，分红回报可期', '渠道改革见效，收入结构优化', '研发投入加大，长期竞争力增强']
RATINGS = ['买入', '增持', '推荐', '中性']
TOPICS = ['年末行情怎么看', '科技板块的投资机会', '消费复苏的节奏', '银行股的估值修复', '新能源产业链的变化', '资金面与利率走势',
		  '如何理性看待新股', '红利资产的配置价值', '中小盘股的风险与机会', '明年宏观经济展望', '外资流向与市场情绪',
		  '上市公司分红新变化', '如何读懂财务报表', '基金定投的正确姿势', '警惕市场传闻', '机构调仓方向解析', '港股市场的联动']
CHANNELS = [('stockreport', '中国股市报告'), ('invest-forum', '投资论道'), ('yqcw', '舆情与传闻求证'), ('ygjb', '远观今盘'),
			('worldfinance', '新财富时间'), ('report', '新财富夜谈')]
HEADLINES = ['央行开展逆回购操作 市场流动性保持合理充裕', '统计部门发布11月经济数据 工业生产稳中有升', '上市公司信息披露新规公开征求意见',
			 '两市成交额连续五日超万亿元', '多部门联合部署年末金融服务工作', '年内新股发行节奏平稳 募资规模同比增长',
			 '公募基金发行回暖 权益类产品占比提升', '制造业采购经理指数回升至扩张区间', '消费市场持续恢复 线上零售额同比增长',
			 '债券市场收益率小幅下行 信用利差收窄', '新能源汽车产销两旺 产业链公司业绩向好', '上市公司现金分红规模创新高',
			 '多家银行下调存款利率 理财产品收益走低', '科技创新企业融资渠道进一步拓宽', '外贸进出口保持韧性 出口结构持续优化',
			 '房地产市场政策持续优化 成交面积环比回升', '保险资金加大权益资产配置力度', '资本市场对外开放再迎新举措',
			 '年末资金面总体平稳 短期利率波动收窄', '机构展望明年市场 看好科技与消费两条主线']


def para(*s):
	return ''.join('<p>%s</p>' % x for x in s)


def main():
	rows, days = make_bars()
	by_code = {}
	for r in rows:
		f = r.split(',')
		by_code.setdefault(f[0], []).append(f)
	names = dict((s[0], s[2]) for s in STOCKS)
	names.update((i[0], i[2]) for i in IPOS)
	mkts = dict((s[0], s[1]) for s in STOCKS)
	mkts.update((i[0], i[1]) for i in IPOS)
	c = {'asOf': fmt(AS_OF)}
	c['stocks'] = [{'code': s[0], 'market': s[1], 'name': s[2], 'py': s[3], 'shares': s[5], 'float': s[6], 'eps': s[7],
					'region': s[8], 'industry': s[9]} for s in STOCKS]

	# opinion: 14 daily warning/attention scores (oldest first), source and media counts
	op = {}
	for s in REGULAR:
		w, a = R.uniform(15, 80), R.uniform(20, 85)
		ws, as_ = [], []
		for i in range(14):
			w = min(98, max(3, w + R.gauss(0, 7)))
			a = min(98, max(3, a + R.gauss(0, 7)))
			ws.append(round(w, 2))
			as_.append(round(a, 2))
		src = dict((k, R.randint(3, 120)) for k in ['资讯', '博客', '微博', '股吧'])
		media = dict((k, R.randint(2, 40)) for k in ['财经日报', '证券时讯', '经济观察周刊', '金融快报', '投资者周刊'])
		op[s[0]] = {'warn': ws, 'attn': as_, 'src': src, 'media': media}
	c['opinion'] = op

	# general articles (要闻 and head pictures, 公司, 快讯); 市场 titles come from the index bars
	arts, n = [], 1000
	for i, h in enumerate(HEADLINES):
		n += 1
		arts.append({'id': 'N%d' % n, 'cat': 'importantnews', 'title': h, 'time': stamp(i // 2),
					 'img': 'http://data.newsportal.example/img/news%d.png' % (i % 4 + 1) if i % 3 == 0 else '',
					 'appendix': 'http://data.newsportal.example/img/focus.png' if i < 3 else '', 'body': para('记者获悉，' + h.replace(' ', '，') + '。', '业内人士表示，相关变化有利于市场平稳运行，投资者可关注后续政策落地情况。')})
	company_events = [e[0] for e in NEWS]
	for i in range(18):
		s = REGULAR[i % len(REGULAR)]
		ev = company_events[(i * 3) % len(company_events)] % ((AS_OF.month - 1),) if '%d' in company_events[(i * 3) % len(company_events)] else company_events[(i * 3) % len(company_events)]
		n += 1
		arts.append({'id': 'N%d' % n, 'cat': 'p5wnews', 'title': s[2] + ev, 'time': stamp(i // 2),
					 'img': 'http://data.newsportal.example/img/news%d.png' % (i % 4 + 1) if i % 4 == 1 else '',
					 'body': para('%s（%s）近日发布消息称，%s。' % (s[2], s[0], ev.replace(' ', '，')), '公司表示，将继续聚焦主业，提升经营质量，回报广大投资者。')})
	sh, sz = by_code['sh000001'], by_code['sz399001']
	for i in range(18):
		a, b = sh[-1 - i], sh[-2 - i]
		pct = (float(a[5]) / float(b[5]) - 1) * 100
		zpct = (float(sz[-1 - i][5]) / float(sz[-2 - i][5]) - 1) * 100
		d = datetime.datetime.strptime(a[1], '%Y%m%d').date()
		amt = (float(a[7]) + float(sz[-1 - i][7])) / 10000
		title = '沪指%s%.2f%%报%.2f点 两市成交%.0f亿元' % ('收涨' if pct >= 0 else '收跌', abs(pct), float(a[5]), amt)
		n += 1
		arts.append({'id': 'N%d' % n, 'cat': 'market', 'title': title, 'time': '%s 15:%02d:00' % (fmt(d), 5 + i % 20), 'img': '',
					 'body': para('%d月%d日，沪指收报%.2f点，%s%.2f%%；深证成指收报%.2f点，%s%.2f%%。' % (d.month, d.day, float(a[5]), '上涨' if pct >= 0 else '下跌', abs(pct),
						float(sz[-1 - i][5]), '上涨' if zpct >= 0 else '下跌', abs(zpct)), '两市合计成交%.0f亿元。' % amt)})
	for i in range(20):
		n += 1
		if i % 2 == 0:
			s = REGULAR[(i // 2) % len(REGULAR)]
			t = '%s公告：%s' % (s[2], company_events[i % len(company_events)] % (AS_OF.month - 1) if '%d' in company_events[i % len(company_events)] else company_events[i % len(company_events)])
		else:
			t = ['早盘沪指小幅高开 银行板块走强', '午间收盘深成指涨幅扩大', '两市成交额突破五千亿元', '创业板指盘中翻红', '尾盘资金流入消费板块',
				 '北向资金午后转为净流入', '沪指站上五日均线', '医药板块集体回调', '半导体板块午后拉升', '保险股盘中异动'][i // 2]
		arts.append({'id': 'N%d' % n, 'cat': 'kuaixun', 'title': t.replace(' ', '，'), 'time': stamp(i // 6, 9 + i % 6), 'img': '',
					 'body': para(t.replace(' ', '，') + '。')})
	# IPO news from the IPO schedule
	y = AS_OF.year
	for code, mkt, name, py, price, limit, rate, dates in IPOS:
		ds = ['%d-%s' % (y, x) for x in dates]
		for title, d in [('%s今日申购 发行价%.2f元' % (name, price), ds[4]), ('%s网上中签率为%.4f%%' % (name, rate), ds[5]),
						 ('%s公布网上中签结果' % name, ds[6])]:
			if d <= fmt(AS_OF):
				n += 1
				arts.append({'id': 'N%d' % n, 'cat': 'iponews', 'title': title, 'time': d + ' 08:30:00', 'img': '',
							 'body': para('%s（%s）%s。' % (name, code, title[len(name):].replace(' ', '，')), '投资者可关注后续发行安排。')})
	for t in ['本周五只新股将陆续申购', '年内新股平均首日涨幅回落', '新股发行定价趋于理性', '打新资金规模保持平稳', '科创板新股询价结果揭晓',
			  '创业板注册制新股表现分化', '新股上市首日交易规则解读', '新股申购额度如何计算', '中签后如何缴款', '次新股板块活跃度提升']:
		n += 1
		arts.append({'id': 'N%d' % n, 'cat': 'iponews', 'title': t, 'time': stamp(R.randint(0, 12), 9), 'img': '', 'body': para(t + '，投资者应理性参与新股申购。')})
	c['articles'] = arts

	# per-stock news, announcements, Q&A, research, events, forecasts, ratings, survey records
	snews, anns, qas, res, evs, meas, rates, irm = [], [], [], [], [], [], [], []
	k = 0
	for si, s in enumerate(REGULAR + [(i[0], i[1], i[2]) for i in IPOS if i[0] != NEW_LISTING]):
		code, mkt, name = s[0], s[1], s[2]
		is_ipo = code in [i[0] for i in IPOS]
		big = code in ('600000', '000002')
		nn = 17 if big else (3 if is_ipo else 6)
		for j in range(nn):
			t, b = NEWS[(j * 3 + si) % len(NEWS)]
			if '%d' in t:
				t, b = t % (AS_OF.month - 1), b % (AS_OF.month - 1)
			k += 1
			snews.append({'id': 'S%d' % k, 'code': code, 'title': name + t, 'time': stamp(j * 3 + R.randint(0, 2)), 'body': b})
		if is_ipo or code == NEW_LISTING:
			ip = [i for i in IPOS if i[0] == code][0]
			for j, t in enumerate(IPO_ANN):
				d = '%d-%s' % (y, ip[7][[0, 3, 5, 6, 8][j]])
				if d <= fmt(AS_OF):
					k += 1
					anns.append({'id': 'A%d' % k, 'code': code, 'title': name + t, 'time': d + ' 00:00:00', 'pdf': True})
		if not is_ipo:
			for j in range(16 if big else 5):
				k += 1
				pdf = j % 4 != 2
				t = ANN[(j + si * 3) % len(ANN)]
				anns.append({'id': 'A%d' % k, 'code': code, 'title': name + t, 'time': stamp(j * 4 + 1, 19), 'pdf': pdf,
							 'text': '' if pdf else para('本公司及董事会全体成员保证信息披露的内容真实、准确、完整。', '%s%s，详见同日披露的相关文件。' % (name, t))})
		nq = 16 if big else (5 if is_ipo else 7)
		for j in range(nq):
			q, a = QA[(j * 7 + si * 5) % len(QA)]
			k += 1
			back = j * 2 + R.randint(0, 1)
			reps = [] if j % 5 == 4 else [{'time': stamp(max(0, back - 1), 16), 'name': name, 'content': '尊敬的投资者您好，%s。感谢您的关注！' % a}]
			qas.append({'id': 'Q%d' % k, 'code': code, 'question': q, 'questioner': R.choice(QUESTIONERS), 'time': stamp(back, 10),
						'replies': reps, 'verify': ('传' in q or '是否属实' in q or '是真的' in q)})
		if not is_ipo:
			for j in range(17 if code == '600000' else 4):
				k += 1
				org, who = R.choice(ORGS), R.choice(ANALYSTS)
				v, rt = VIEWS[(j * 3 + si) % len(VIEWS)], RATINGS[(j + si) % 2]
				res.append({'lid': str(20000 + k), 'code': mkt + code, 'title': '%s%s：%s，维持“%s”评级' % (name, ['', '三季报点评', '深度报告'][j // 8], v, rt), 'date': stamp(j * 5 + 1)[:10],
							'author': '%s %s' % (org, who), 'body': '%s认为%s%s，预计未来两年净利润稳定增长，给予“%s”评级。风险提示：需求不及预期。'
							% (org, name, v, rt)})
			for j, (tp, ct) in enumerate([('业绩预告', '预计全年净利润同比增长'), ('机构调研', '接待机构投资者调研'), ('分红派息', '实施中期分红方案'),
										   ('重大合同', '签订日常经营重大合同'), ('股东增持', '控股股东增持公司股份')][:4 if not big else 5]):
				evs.append({'code': code, 'type': tp, 'content': name + ct, 'date': stamp(j * 20 + 3)[:10]})
			for j in range(4):
				meas.append({'code': code, 'declaredate': stamp(j * 15 + 2)[:10], 'orgname': ORGS[(j + k) % len(ORGS)], 'analyYear': str(y + j % 2),
							 'analyMonth': '12月', 'analyName': ['每股收益', '净利润(亿元)', '营业收入(亿元)', '每股收益'][j],
							 'analyValue': '%.2f' % ([s[7] if len(s) > 7 else 1.0, 12.0, 80.0, 1.1][j] * R.uniform(0.9, 1.3))})
				rates.append({'code': code, 'declaredate': stamp(j * 15 + 2)[:10], 'orgname': ORGS[(j + k + 3) % len(ORGS)], 'rateLatest': RATINGS[(j + k) % 4]})
			for j in range(3):
				k += 1
				d = stamp(j * 30 + 5)[:10]
				irm.append({'code': code, 'title': '%s投资者关系活动记录表（%s）' % (name, d), 'file': 'R%d' % k, 'time': d + ' 17:00:00'})
	c.update({'stockNews': snews, 'announcements': anns, 'qa': qas, 'research': res, 'events': evs, 'measurements': meas, 'rates': rates, 'irm': irm})

	# interaction activities (type "ones": several companies at once) and roadshows
	acts = []
	for i in range(17):
		multi = i % 3 == 0
		codes = [REGULAR[(i + j) % len(REGULAR)][0] for j in range(4 if multi else 1)]
		d = AS_OF - datetime.timedelta(days=i * 4 + 1)
		title = ('%s辖区上市公司投资者网上集体接待日' % ['上海', '深圳', '广东', '北京', '福建', '云南'][i % 6]) if multi else '%s2026年第三季度业绩说明会' % names[codes[0]]
		acts.append({'id': str(300 + i), 'title': title, 'begin': fmt(d) + ' 14:00', 'end': fmt(d) + ' 16:30', 'type': 'ones' if multi else 'single', 'codes': codes})
	c['activities'] = acts
	shows = []
	for i, ip in enumerate(IPOS):
		d = '%d-%s' % (y, ip[7][2])
		shows.append({'rid': str(500 + i), 'title': '%s首次公开发行股票网上路演' % ip[2], 'code': ip[0], 'time': d + ' 14:00:00'})
	for i, s in enumerate(REGULAR[:7] * 2):
		if len(shows) >= 17:
			break
		shows.append({'rid': str(520 + i), 'title': '%s%s业绩说明会' % (s[2], ['2026年半年度', '2025年度'][i // 7]), 'code': s[0], 'time': stamp(20 + i * 9, 15)})
	c['roadshows'] = shows
	c['ipos'] = [{'code': i[0], 'market': i[1], 'name': i[2], 'price': i[4], 'limit': i[5], 'rate': i[6], 'dates': ['%d-%s' % (y, x) for x in i[7]],
				  'xj': [R.randint(3000, 9000), round(i[4] * 1.02, 2), round(i[4] * 1.03, 2), round(i[4] * 1.01, 2), round(i[4] * 1.02, 2),
						 R.randint(2000, 6000), R.randint(800, 3000) * 10000]} for i in IPOS]

	vids, m = [], 0
	for ch, label in CHANNELS:
		for j in range(16):
			m += 1
			topic = TOPICS[(j + m) % len(TOPICS)]
			vids.append({'ch': ch, 'title': '%s：%s' % (label, topic), 'time': stamp(j * 2 + CHANNELS.index((ch, label)) % 2, 20),
						 'img': m % 3 + 1, 'n': m})
	c['videos'] = vids
	c['comments'] = [{'topic': 'N1001', 'nickname': '理性投资者', 'content': '流动性合理充裕，对市场是好事。', 'time': '2026-12-15 10:12:00'},
					 {'topic': 'N1001', 'nickname': '小城股民', 'content': '期待年末行情。', 'time': '2026-12-15 11:40:00'},
					 {'topic': 'N1002', 'nickname': '财经观察员', 'content': '数据比预期好一些。', 'time': '2026-12-14 21:05:00'}]
	for a in arts:
		if a['cat'] == 'kuaixun':
			a['title'].encode('gb2312')
	with open(os.path.join(HERE, 'content.json'), 'w') as f:
		json.dump(c, f, ensure_ascii=False, separators=(',', ':'))
	make_files()
	make_dictionary()


def dic_md5(entries):
	# the same digest the server computes: md5 of "seccode|secname|pinyin\n" lines
	return hashlib.md5(''.join('%s.%s|%s|%s\n' % (e[0], e[1], e[2], e[3]) for e in entries).encode('utf-8')).hexdigest()


def make_dictionary():
	shipped = [s for s in REGULAR if s[0] != NEW_LISTING]
	path = os.path.join(ROOT, 'src', 'main', 'res', 'raw', 'szsecstockdic')
	os.makedirs(os.path.dirname(path), exist_ok=True)
	if os.path.exists(path):
		os.remove(path)
	db = sqlite3.connect(path)
	db.execute('CREATE TABLE android_metadata (locale TEXT)')
	db.execute("INSERT INTO android_metadata VALUES ('zh_CN')")
	db.execute('CREATE TABLE dicTab (_id INTEGER PRIMARY KEY, marketId TEXT, stockCode TEXT, stockName TEXT, StockPY TEXT, UNIQUE(marketId, stockCode))')
	db.execute('CREATE TABLE versionTab (VerisonMD5 TEXT)')
	for s in shipped + STOCKS[:2]:
		db.execute('INSERT INTO dicTab (marketId, stockCode, stockName, StockPY) VALUES (?,?,?,?)', (s[1], s[0], s[2], s[3]))
	db.execute('INSERT INTO versionTab VALUES (?)', (dic_md5(shipped),))
	db.commit()
	db.execute('VACUUM')
	db.close()


def png(w, h, rgb):
	raw = b''.join(b'\0' + bytes(rgb) * w for _ in range(h))
	chunk = lambda t, d: struct.pack('>I', len(d)) + t + d + struct.pack('>I', zlib.crc32(t + d) & 0xffffffff)
	return b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', w, h, 8, 2, 0, 0, 0)) + chunk(b'IDAT', zlib.compress(raw, 9)) + chunk(b'IEND', b'')


def pdf():
	text = b'BT /F1 18 Tf 72 720 Td (Stand-in announcement document) Tj 0 -28 Td /F1 12 Tf (Full text as filed with the exchange.) Tj ET'
	objs = [b'<< /Type /Catalog /Pages 2 0 R >>', b'<< /Type /Pages /Kids [3 0 R] /Count 1 >>',
			b'<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>',
			b'<< /Length %d >>\nstream\n' % len(text) + text + b'\nendstream', b'<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>']
	out, offs = b'%PDF-1.4\n', []
	for i, o in enumerate(objs):
		offs.append(len(out))
		out += b'%d 0 obj\n' % (i + 1) + o + b'\nendobj\n'
	x = len(out)
	out += b'xref\n0 %d\n0000000000 65535 f \n' % (len(objs) + 1) + b''.join(b'%010d 00000 n \n' % o for o in offs)
	return out + b'trailer\n<< /Size %d /Root 1 0 R >>\nstartxref\n%d\n%%%%EOF\n' % (len(objs) + 1, x)


def make_files():
	d = os.path.join(HERE, 'files')
	os.makedirs(d, exist_ok=True)
	for name, size, rgb in [('news1', (160, 96), (200, 60, 50)), ('news2', (160, 96), (40, 110, 190)), ('news3', (160, 96), (60, 150, 80)),
							('news4', (160, 96), (220, 150, 40)), ('focus', (320, 193), (30, 80, 150)), ('video1', (120, 90), (90, 60, 140)),
							('video2', (120, 90), (20, 130, 130)), ('video3', (120, 90), (150, 90, 40))]:
		with open(os.path.join(d, name + '.png'), 'wb') as f:
			f.write(png(size[0], size[1], rgb))
	with open(os.path.join(d, 'document.pdf'), 'wb') as f:
		f.write(pdf())
	with zipfile.ZipFile(os.path.join(d, 'update.apk'), 'w') as z:
		z.writestr(zipfile.ZipInfo('assets/update.txt', (2026, 12, 15, 0, 0, 0)), 'stand-in update package\n')


if __name__ == '__main__':
	main()
